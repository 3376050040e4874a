/*
 * A table column that reads two attributes from each row entity and turns them into base64 JPEG
 * data URIs. `getValue` builds an `IconAndPreview` for each row, and the nested cell renders the
 * icon as an escaped `img` tag. The cell reacts to pointer events: mouseover fills and shows a
 * popup with the preview, mouseout hides it, and click passes the value to the column's field
 * updater. The column holds a single cell instance for all rows, so every row shares that cell's
 * one `PopupPanel`.
 */
package esac.archive.nxsa.cl.gtable.client.model.test;

import com.allen_sauer.gwt.log.client.Log;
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

/**
 * A {@link Column} that shows an entity's icon image and pops up a larger
 * preview image on mouse-over.
 * 
 * @param <E>
 *          the entity type of the table rows
 */
public class IconAndPreviewColumn<E extends EntityLite> extends Column<E, IconAndPreview> {


  /**
   * Prefix that turns raw base64 attribute text into an image data URI; it is 22 characters long.
   */
  private static final String IMAGE_JPG_64_HEADER_STRING = "data:image/jpg;base64,";
  private String iconAttributeName;
  private String iconPreviewAttributeName;
  private String viewName;
  private AttributeLite.LiteralType type;

  public IconAndPreviewColumn(final String iconAttributeName, 
                              final String iconPreviewAttributeName,
                              String viewName, AttributeLite.LiteralType type) {
    super(new IconAndPreviewCell());
    this.iconAttributeName = iconAttributeName;
    this.iconPreviewAttributeName = iconPreviewAttributeName;
    this.viewName = viewName;
    this.type = type;
  }

  @Override
  public IconAndPreview getValue(E entity) {
    // String concatenation never yields null, so both fields are always non-null strings even when
    // the attribute is missing; render and onBrowserEvent rely on this.
    String iconValue = IMAGE_JPG_64_HEADER_STRING +  entity.getValue(iconAttributeName);
    String iconPreviewValue = IMAGE_JPG_64_HEADER_STRING + entity.getValue(iconPreviewAttributeName);
    return new IconAndPreview(iconValue, iconPreviewValue);
  }

  private static class IconAndPreviewCell extends AbstractCell<IconAndPreview> {

    PopupPanel popupPanel;

    public IconAndPreviewCell() {
      // Only the event types listed here reach onBrowserEvent; dropping "mouseover" or "mouseout"
      // would stop the popup from ever showing or hiding.
      super("click", "mouseover", "mouseout");
      Log.debug("Inside IconAndPreviewCell() constuctor");
      // The popup is reused across rows; each mouseover replaces its widget with the current row's
      // preview.
      popupPanel = new PopupPanel();
    }
    
    @Override
    public void render(Context context, IconAndPreview value, SafeHtmlBuilder sb) {
      Log.debug("Inside render");
      if (value != null) {
        Log.debug("iconPart = " + value.getIcon());
        // Escaping keeps a quote in the value from ending the src attribute early.
        sb.appendHtmlConstant("<img src=\"" + SafeHtmlUtils.htmlEscape(value.getIcon()) + "\" />");
      }
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, IconAndPreview value,
        NativeEvent event, ValueUpdater<IconAndPreview> valueUpdater) {
      super.onBrowserEvent(context, parent, value, event, valueUpdater);
      Log.debug("Inside onBrowserEvent");

      if ("mouseover".equals(event.getType())) {     
        // Value is dereferenced without a null check; getValue always supplies a non-null value
        // with a non-null preview.
        String iconPreview = value.getIconPreview();

        // A missing preview ends up as the text "null" after the data URI header.
        if (iconPreview.substring(IMAGE_JPG_64_HEADER_STRING.length()).equals("null")) {
          Log.debug("imagePreview.length()" + iconPreview.length());
          Log.debug("imagePreview is null");
        }else {
          Log.debug("imagePreview.length()" + iconPreview.length());
          Log.debug("imagePreview" + iconPreview);
          String iconPreviewHTML = "<img src=\"" + SafeHtmlUtils.htmlEscape(iconPreview) + "\" />";
          popupPanel.setWidget(new HTML(iconPreviewHTML));  
          // Offset from the pointer: a pointer at (100, 200) puts the popup's corner at (120,
          // 180).
          popupPanel.setPopupPosition(event.getClientX() + 20, event.getClientY() - 20);
          Log.debug("onMouseOver - calling show()");
          popupPanel.show();
        }
      }  
      else if ("mouseout".equals(event.getType())) {
        popupPanel.hide();
      }
      else if ("click".equals(event.getType()) && valueUpdater != null) {
        valueUpdater.update(value);
      }

    }

  }
}
