/*
 * Shows one attribute's string value as link-styled clickable text. The anchor's inline handler
 * returns false, so a click never navigates, and any reaction comes through the inherited
 * ClickableTextCell click handling.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeClickableLinkColumn<T extends EntityLite> extends AbstractAttributeColumn<T, String> {

    private String attributeId;

    public AttributeClickableLinkColumn(String attributeId) {
        super(new MyClickableCell());
        this.attributeId = attributeId;
    }

    @Override
    public String getValue(T entity) {
        return entity.getValue(attributeId);
    }

    /**
     * This cell renders the Value as Clickable element
     */
    private static class MyClickableCell extends ClickableTextCell {

        @Override
        public void render(Cell.Context context, String value, SafeHtmlBuilder sb) {
            // A null value renders nothing and leaves the cell empty; any other text is
            // HTML-escaped before it is wrapped in the anchor.
            if (value != null) {
                sb.appendHtmlConstant("<a href=\"\" onclick=\"return false\">" + SafeHtmlUtils.htmlEscape(value) + "</a>");
            }
        }
    }

    @Override
    public String getAttributeId() {
        return attributeId;
    }
}
