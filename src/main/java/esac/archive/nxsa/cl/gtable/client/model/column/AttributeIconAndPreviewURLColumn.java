/*
 * Shows a thumbnail for each row and a larger preview in a popup while the pointer is over it.
 * getValue reads two attributes into an IconAndPreview and substitutes an embedded placeholder
 * image when the icon attribute is absent. The private cell renders the icon as an img tag at the
 * icon size and reacts to mouseover, mouseout and click. Each column owns one cell, so one popup
 * is reused for every row.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.PopupPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/***
 * Generic Class to add Renderer dedicated for an Icon with an Image preview
 * @param <E>
 */
public class AttributeIconAndPreviewURLColumn<E extends EntityLite> extends Column<E, IconAndPreview> {

    private static final String IMAGE_JPG_BASE_64_HEADER_STRING = "data:image/jpg;base64,";
    /**
     * Base64 body of the placeholder image, appended to the data URI header above when no icon is
     * available.
     */
    private static final String IMAGE_NOT_AVAILABLE_ICON_35x28_BASE_64_STRING = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAcACMDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD2Z9OclmWYqzF84OOoOO3vTVsw7lGaNmUgnnJOGzk/hxVu8ZktJGUkHHUVTtrNpFyXZmwCcuQOeaq5JILF/JkjZgAwUEqTkkHJJ96alhMT+9ZHJJJbnpzxj05BqtJi3mBkaVo2B4D8gg4qzp8okuJQhcR4BCsc0XAuwwiKCOP+6oHFFSUUXAhuVEsLQ71VmHGTVKKOeNNvnQHHy53kHHpxSagnzSzhmDp8q+mNpb+fNVZ4FhiV1Zv4jg9Pl4FOwE09nMzbpZoFwOhbGBViyiW1GZJIfm4BB61RmdmhW7LHe8mCAcDjGPft69zUcdw8RhjXGEfjqDyPaiwHRUUDpRRYD//Z";
    private String iconAttributeName;
    private String iconPreviewAttributeName;

    public AttributeIconAndPreviewURLColumn(String iconAttributeName, String iconPreviewAttributeName) {
        super(new IconAndPreviewCell());
        this.iconAttributeName = iconAttributeName;
        this.iconPreviewAttributeName = iconPreviewAttributeName;
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    }

    public AttributeIconAndPreviewURLColumn(String iconAttributeName, String iconPreviewAttributeName, int iconWidth, int iconHeigh, int previewWidth, int previewHeigh) {
        super(new IconAndPreviewCell(iconWidth, iconHeigh, previewWidth, previewHeigh));
        this.iconAttributeName = iconAttributeName;
        this.iconPreviewAttributeName = iconPreviewAttributeName;
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    }

    @Override
    public IconAndPreview getValue(E entity) {
        String iconAttributeValue = entity.getValue(iconAttributeName);
        String iconValue = null;
        String iconPreviewValue = null;

        // A missing icon, or "null" in any letter case, selects the placeholder. The preview then
        // stays null, which later suppresses both the popup and the click update.
        if (iconAttributeValue != null && !iconAttributeValue.equalsIgnoreCase("null")) {
            iconValue = iconAttributeValue;
            iconPreviewValue = entity.getValue(iconPreviewAttributeName);
        } else {
            iconValue = IMAGE_JPG_BASE_64_HEADER_STRING + IMAGE_NOT_AVAILABLE_ICON_35x28_BASE_64_STRING;
        }
        return new IconAndPreview(iconValue, iconPreviewValue);
    }

    /**
     * This cell renders the Value as Icon element, on mouse over a Popup with the Icon preview is shown
     */
    private static class IconAndPreviewCell extends AbstractCell<IconAndPreview> {

        /**
         * One popup per cell instance; the event handler below shows and hides it and fills it
         * with a new preview on each mouseover.
         */
        PopupPanel popupPanel = new PopupPanel();
        private static final int DEFAULT_ICON_WIDTH = 50;
        private static final int DEFAULT_ICON_HEIGH = 40;
        private static final int DEFAULT_PREVIEW_WIDTH = 500;
        private static final int DEFAULT_PREVIEW_HEIGH = 400;

        private int iconWidth;
        private int iconHeigh;
        private int previewWidth;
        private int previewHeigh;

        public IconAndPreviewCell() {
            // By default the icon is 50 by 40 and the preview is 500 by 400.
            this(DEFAULT_ICON_WIDTH, DEFAULT_ICON_HEIGH, DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGH);
        }

        public IconAndPreviewCell(int iconWidth, int iconHeigh, int previewWidth, int previewHeigh) {
            // Registers the three browser events that onBrowserEvent handles; this cell receives
            // no other events.
            super("click", "mouseover", "mouseout");
            this.iconWidth = iconWidth;
            this.iconHeigh = iconHeigh;
            this.previewWidth = previewWidth;
            this.previewHeigh = previewHeigh;
        }

        @Override
        public void render(Cell.Context context, IconAndPreview value, SafeHtmlBuilder sb) {
            if (value != null) {
                // The sizes come from the constructor, and the icon URL is HTML-escaped before it
                // goes into the src attribute.
                sb.appendHtmlConstant("<img src=\"" + SafeHtmlUtils.htmlEscape(String.valueOf(value.getIcon())) + "\"" + "width=\"" + iconWidth + "\"" + "height=\"" + iconHeigh + "\"" + "/>");
            }
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, IconAndPreview value, NativeEvent event, ValueUpdater<IconAndPreview> valueUpdater) {
            super.onBrowserEvent(context, parent, value, event, valueUpdater);
            String iconPreview = value.getIconPreview();

            if ("mouseover".equals(event.getType())) {
                if (iconPreview != null) {
                    // The preview markup is built afresh at the preview size each time and shown
                    // in the popup through an HTML widget.
                    String iconPreviewHTML = "<img src=\"" + SafeHtmlUtils.htmlEscape(value.getIconPreview()) + "\"" + "width=\"" + previewWidth + "\"" + "height=\"" + previewHeigh + "\"" + "/>";
                    popupPanel.setWidget(new HTML(iconPreviewHTML));
                    // Offsets the popup from the pointer: a pointer at client position (100, 300)
                    // places the popup at (120, 280), to the right of and above the cursor.
                    popupPanel.setPopupPosition(event.getClientX() + 20, event.getClientY() - 20);
                    popupPanel.show();
                }
            } else if ("mouseout".equals(event.getType())) {
                // Leaving the cell hides the popup, even if none was shown.
                popupPanel.hide();
            } else if ("click".equals(event.getType())) {
                // A click hides the popup first. It then passes the value to the updater only when
                // a preview exists and an updater was supplied, so placeholder icons trigger no
                // update.
                popupPanel.hide();
                if (iconPreview != null && valueUpdater != null) {
                    valueUpdater.update(value);
                }
            }
        }
    }
}
