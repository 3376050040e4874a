/*
 * Shows one attribute as link-styled text and, on click, opens the URL held in a second attribute
 * in a new browser window. getValue pairs both values in a TextAndLink, and the private cell
 * renders the text and handles only click events.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeLinkColumn<T extends EntityLite> extends AbstractAttributeColumn<T, TextAndLink> {

    private String attributeId;
    private String attributeLinkId;

    public AttributeLinkColumn(String attributeId, String attributeLinkId) {
        super(new MyClickableCell());
        this.attributeId = attributeId;
        this.attributeLinkId = attributeLinkId;
    }

    @Override
    public String getAttributeId() {
        return attributeId;
    }

    @Override
    public TextAndLink getValue(T entity) {
        String text = entity.getValue(attributeId);
        // Neither value is checked, so either one may be null.
        String httpLink = entity.getValue(attributeLinkId);
        return new TextAndLink(text, httpLink);
    }

    /**
     * This cell renders the Value as Clickable element, on click the link is opened in a new window
     */
    private static class MyClickableCell extends AbstractCell<TextAndLink> {

        public MyClickableCell() {
            super("click");
        }

        @Override
        public void render(Cell.Context context, TextAndLink value, SafeHtmlBuilder sb) {
            if (value != null) {
                // String.valueOf turns a null text into the word "null", so the anchor is drawn
                // whenever a value exists. The inline handler keeps the empty href from
                // navigating.
                sb.appendHtmlConstant("<a href=\"\" onclick=\"return false\">" + SafeHtmlUtils.htmlEscape(String.valueOf(value.getText())) + "</a>");
            }
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, TextAndLink value, NativeEvent event, ValueUpdater<TextAndLink> valueUpdater) {
            if ("click".equals(event.getType()) && value != null) {
                // The text also serves as the window name, so clicks on links with the same text
                // reuse one window. The empty feature string leaves window options to the browser.
                Window.open(value.getHttpLink(), value.getText(), "");
            }
        }
    }
}
