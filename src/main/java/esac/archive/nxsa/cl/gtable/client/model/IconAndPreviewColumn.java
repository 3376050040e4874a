/*
 * Shows each row's icon image and, on hover, a larger preview in a popup. getValue builds both
 * image sources as base64 JPEG data URIs from two entity attributes. The private cell renders the
 * icon, shows or hides the popup on mouse over and mouse out, and passes clicks on rows that have
 * a preview to the value updater.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class IconAndPreviewColumn<E extends EntityLite> extends Column<E, IconAndPreview> {
	
	private String iconAttributeName;
	private String iconPreviewAttributeName;
	private AttributeLite.LiteralType type;

	private final static String IMAGE_JPG_64_HEADER_STRING = "data:image/jpg;base64,";
	
	public IconAndPreviewColumn(String iconAttributeName, String iconPreviewAttributeName, String viewName, AttributeLite.LiteralType type) {
        super(new IconAndPreviewCell());
        this.iconAttributeName = iconAttributeName;
        this.iconPreviewAttributeName = iconPreviewAttributeName;
        this.type = type;
    }
	
	@Override
    public IconAndPreview getValue(E entity) {
		String iconAttributeValue = entity.getValue( this.iconAttributeName );
		String iconValue = null;
		String iconPreviewValue = null;
		// A missing icon, or one equal to "null" in any case, leaves both sources unset, and the
		// preview attribute is not even read, so a preview without an icon is dropped. For
		// example, an icon value abc becomes the data URI prefix followed by abc.
		if ( iconAttributeValue == null || iconAttributeValue.equalsIgnoreCase("null") ) {
			// icon and icon preview are not set
		} else {
			iconValue = IMAGE_JPG_64_HEADER_STRING + iconAttributeValue;
			String iconPreviewAttributeValue = entity.getValue( this.iconPreviewAttributeName);
			if ( iconPreviewAttributeValue != null && !iconPreviewAttributeValue.equalsIgnoreCase("null") ) {
				iconPreviewValue = IMAGE_JPG_64_HEADER_STRING + iconPreviewAttributeValue;
			}
		}
		return new IconAndPreview(iconValue, iconPreviewValue);
    }
    
	
	
	private static class IconAndPreviewCell extends AbstractCell<IconAndPreview> {
		
		/**
		 * One popup per cell instance. The cell is created once per column, so all rows of a
		 * column share it, and each new hover replaces the previous preview.
		 */
		PopupPanel popupPanel = new PopupPanel();
		
		public IconAndPreviewCell() {
          // Listing these event types makes the cell receive click, mouseover and mouseout; other
          // events are not delivered to it.
          super(new String[] { "click", "mouseover",  "mouseout" });
        }


        @Override
        public void render(Cell.Context context, IconAndPreview value, SafeHtmlBuilder sb) {
        	if (value != null) {
	      		sb.appendHtmlConstant("<img src=\""+ SafeHtmlUtils.htmlEscape(String.valueOf(value.getIcon())) + "\" />"); 
        	}
	    }

        @Override
        public void onBrowserEvent(Cell.Context context,
            Element parent, IconAndPreview value,
            NativeEvent event, ValueUpdater<IconAndPreview> valueUpdater) {
          super.onBrowserEvent(context, parent, value, event, valueUpdater);
          String iconPreview = value.getIconPreview();
          if ("mouseover".equals( event.getType() )) {
      		if (iconPreview != null) {
  	      		String iconPreviewHTML = "<img src=\""+ SafeHtmlUtils.htmlEscape(iconPreview) + "\" />";
  		  		popupPanel.setWidget(new HTML(iconPreviewHTML));
				// show the preview slightly offset from the mouse pointer
				popupPanel.setPopupPosition(event.getClientX() + 20, event.getClientY() - 20);
	    		popupPanel.show();
      		}
          } else if ("mouseout".equals( event.getType() )) {
        	  // Hiding on mouseout keeps the shared popup from staying open after the pointer
        	  // leaves the icon.
        	  popupPanel.hide();
          } else if ("click".equals( event.getType() )) {
        	  // Clicks are forwarded only for rows that have a preview. GWT's Column passes an
        	  // updater only when a field updater is set, which is why the updater is also checked
        	  // for null.
        	  if (iconPreview != null && valueUpdater != null) {
        		  valueUpdater.update( value );
        	  }
          }
        }
	}
}
