/*
 * Shows an entity's icon attribute as a centred image in a table column, and shows a larger
 * preview in a popup while the pointer is over it. getValue turns the raw attribute strings into
 * data-URI image sources and packs them into an IconAndPreview. When the icon is unset or marked
 * proprietary, it uses built-in placeholder images instead. The nested cell renders the icon and
 * opens or hides its popup on mouseover and mouseout. On a click it hides the popup and passes the
 * value to the column's ValueUpdater, but only when a preview exists.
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

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class IconAndPreviewColumn<E extends EntityLite> extends Column<E, IconAndPreview> {

    /**
     * Prefix that turns a raw base64 payload into a data URI an img src can load. Every source
     * that getValue builds starts with it.
     */
    private static final String IMAGE_JPG_BASE_64_HEADER_STRING = "data:image/jpg;base64,";
    /**
     * Placeholder payloads are stored without the data-URI prefix, so getValue prepends the prefix
     * the same way it does for attribute values.
     */
    private static final String IMAGE_NOT_AVAILABLE_ICON_28x28_BASE_64_STRING = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAcABwDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwDunee9uZJppnLFj/FwPpUgtjj/AFj/APfRq5o0ME0lwJx8qoSD6HIGf1rRaySAR+Yg+VHZz64OB/StNDPU597dgP8AWP8A99GtLTdSvLa1MQlLKrHG7kgccVbnsFGl+Z5beaAJC3bB7f1rMtvuN/vf0FGjQbMr2tw8QlVDgOCrcdRn/wCtV1tQneIRs+VChenbOaNTsIbW/kWLcFJzjPTNVTEB3NCsGxO+oT+Y0m/5mUqeOMYx0qO1bKN/vf0FRtCMfeauo0rS7VbBCULFvmJY0PQErs//2Q==";
    private static final String IMAGE_PROPRIETARY_ICON_28x28_BASE_64_STRING = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAcABwDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD3DWNYsdB0ubUdRnENtEMsx5JPYAdyfSuMv/HetQ2Frqf9n6ZpunXbqls+pXTmSbcMqdsSMFyPU8d60teij1H4g+H7C8VWs4be4vBG4ysko2quR32hiR9a8z8aw3ug6qbCxnkstJS88+yglHmIjBVZpEUg5jBYjaMlSCRnkUwPV9N8VTf2pHpGvaa2l6hMCbc+YJIbjHUI4xz/ALJANdLXA6/eN4g+E0msXUP2W9hgF3EwIPlzRnIZD6Ejg+jV3FpK09lBM67XkjVmX0JGcUgMTxVod1qSWd/pkkceradIZbYyfckBGHjb/ZYd+xArjJr/AEy61bVbjxXaanYT3Fqtpb25spJBAo5YpIgYMS/IbjoK9PuZDDazSqAWRGYZ9hWcuqTmbZtjxz2Pp9aAPNfDPhbWdVjj0+ZruDw2Skl2t1D5RuZFbOIkPzIjYUtnHOcda9gqlp13JdozSBQQB90fWrtAH//Z";
    private static final String FUNNY_IMAGE_PROPRIETARY_ICON_35x28_BASE_64_STRING = "/9j/4AAQSkZJRgABAgAAAQABAAD/2wBDAAgGBgcGBQgHBwcJCQgKDBQNDAsLDBkSEw8UHRofHh0aHBwgJC4nICIsIxwcKDcpLDAxNDQ0Hyc5PTgyPC4zNDL/2wBDAQkJCQwLDBgNDRgyIRwhMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjIyMjL/wAARCAAcACMDASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD3+sS58SW1rJPHIpVo22rno2Ov0qXxRqUuj+GNRv4BmaGElMjOGPAP4E5rnLPRhpng+HUH1STzXtRLdNcSbkl3fMQc9OTgVDn73KdEcO3R9r3dku+l/wDL1uaX/Cb6XboJb2XyYSwXzApYAnpnGcD3ro7e4hu7dJ7eVJYZBlJEYMrD2Iryq08SST5sNAgtre2nPlzXt3H+6GeOF/i9OePWtnwlZy+FvGFx4bW8a6s57IXqkqAEfdtbAHAB9PpWftveVtn1/rc7P7PSoSc3apHXl8vP+Vrs3d9l19Aooorc8sgvrOHUbGezuV3QzxmNx7EYry6XwrqVnc/YdaFxqen28e3T5vNAhiC9nj67scZOR9e3rFMeKOTHmRq+05G4ZxWc6UZtN9Dsw2Oq4eEoQ2l96fdPo/zW55Ymo6ebmGDTtEv73zLYRyQ/Z2hDPzyWbGBnHNdf4W8P3dldXWsasY/7SulWMRRcpbxDpGp79Bk+34npHijkZWeNWKnKlhnH0p9Cg73k72CWKiqbp0Y8vNu73b8vJX7L5hRRRWhxn//Z";
    /**
     * Attribute names are looked up on each getValue call. The first attribute holds the icon's
     * base64 payload and the second holds the preview's.
     */
    private String iconAttributeName;
    private String iconPreviewAttributeName;
    private AttributeLite.LiteralType type;

    public IconAndPreviewColumn(String iconAttributeName, String iconPreviewAttributeName, String viewName, AttributeLite.LiteralType type) {
        super(new IconAndPreviewCell());
        this.iconAttributeName = iconAttributeName;
        this.iconPreviewAttributeName = iconPreviewAttributeName;
        this.type = type;
        // Centres every row's image within the column.
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    }

    @Override
    public IconAndPreview getValue(E entity) {
        String iconAttributeValue = entity.getValue(iconAttributeName);
        String iconValue = null;
        String iconPreviewValue = null;
        // The literal string "null", in any letter case, counts as missing. It gets the
        // placeholder instead of being prefixed as if it were image data.
        if (iconAttributeValue == null || iconAttributeValue.equalsIgnoreCase("null")) { // The icon is not set
            // Let's show a placeholder
            iconValue = IMAGE_JPG_BASE_64_HEADER_STRING + IMAGE_NOT_AVAILABLE_ICON_28x28_BASE_64_STRING;
        } else if (iconAttributeValue.equals("PROPRIETARY_IMAGE")) { // The icon is proprietary and can not be shown
            // Let's show a placeholder
            iconValue = IMAGE_JPG_BASE_64_HEADER_STRING + IMAGE_PROPRIETARY_ICON_28x28_BASE_64_STRING;
        } else { // The icon is set, let's transform it into image and show it
            // For example, an attribute value "abc" becomes "data:image/jpg;base64,abc". Only this
            // branch reads the preview attribute, so for both placeholders iconPreviewValue stays
            // null.
            iconValue = IMAGE_JPG_BASE_64_HEADER_STRING + iconAttributeValue;
            String iconPreviewAttributeValue = entity.getValue(iconPreviewAttributeName);
            // A preview that is null or "null" leaves iconPreviewValue null, and the cell reads
            // that as no preview.
            if (iconPreviewAttributeValue != null && !iconPreviewAttributeValue.equalsIgnoreCase("null")) {
                iconPreviewValue = IMAGE_JPG_BASE_64_HEADER_STRING + iconPreviewAttributeValue;
            }
        }
        // A new holder is built on every call, so nothing carries over between rows.
        return new IconAndPreview(iconValue, iconPreviewValue);
    }

    /**
     * The class is static, so it keeps no reference to the column. A GWT column uses one cell
     * instance for all its rows, so those rows share the popup below.
     */
    private static class IconAndPreviewCell extends AbstractCell<IconAndPreview> {

        /**
         * The popup is built once, then refilled and moved on each mouseover instead of being
         * rebuilt. As a result, at most one preview from this column is on screen at a time.
         */
        PopupPanel popupPanel = new PopupPanel();

        public IconAndPreviewCell() {
           // Declares the consumed events; onBrowserEvent only receives event types listed here.
           super("click", "mouseover", "mouseout");
        }

        @Override
        public void render(Cell.Context context, IconAndPreview value, SafeHtmlBuilder sb) {
           // A null value renders an empty cell. The source is HTML-escaped because it is placed
           // inside a quoted src attribute.
           if (value != null){
                sb.appendHtmlConstant("<img src=\"" + SafeHtmlUtils.htmlEscape(value.getIcon()) + "\"" + "/>");
           }
        }

        @Override
        public void onBrowserEvent(Cell.Context context, Element parent, IconAndPreview value, NativeEvent event, ValueUpdater<IconAndPreview> valueUpdater) {
            super.onBrowserEvent(context, parent, value, event, valueUpdater);
            String iconPreview = value.getIconPreview();
            if ("mouseover".equals(event.getType())) {
                if (iconPreview != null) {
                    String imageHTML = "<img src=\"" + SafeHtmlUtils.htmlEscape(iconPreview) + "\"" + "/>";
                    popupPanel.setWidget(new HTML(imageHTML));
                    // The popup opens 20 pixels right of and 20 pixels above the pointer's
                    // viewport position. For example, a mouseover at (100, 300) places it at (120,
                    // 280).
                    popupPanel.setPopupPosition(event.getClientX() + 20, event.getClientY() - 20);
                    popupPanel.show();
                }
            } else if ("mouseout".equals(event.getType())) {
                // Leaving the image hides the popup whether or not it was shown.
                popupPanel.hide();
            } else if ("click".equals(event.getType())) {
                 // Hides the popup before the click's update runs, so it does not stay over the
                 // page.
                 popupPanel.hide();
                 // GWT gives a non-null ValueUpdater only when the column has a field updater.
                 // Rows showing a placeholder have no preview, so clicking them never triggers an
                 // update.
                 if (iconPreview != null && valueUpdater != null) {
                        valueUpdater.update(value);
                  }
            }
        }
    }


}
