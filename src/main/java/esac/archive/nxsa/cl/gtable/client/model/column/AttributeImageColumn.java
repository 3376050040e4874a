/*
 * Shows a base64 JPEG attribute as an image. getValue turns the attribute text into a data URI,
 * and the cell writes that URI, escaped, as the source of an img tag.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeImageColumn<E extends EntityLite> extends AbstractAttributeColumn<E, String> {
    
    private String attributeId;

    public AttributeImageColumn(String attributeId) {
        super(new Base64ImageCell());
        this.attributeId = attributeId;
    }
    
    @Override
    public String getValue(E entity) {
		// The prefix marks the attribute text as base64 JPEG data; for example, the value abc
		// becomes data:image/jpg;base64,abc.
		return "data:image/jpg;base64," + entity.getValue( this.attributeId );
    }

	@Override
	public String getAttributeId() {
		return attributeId;
	}

	/**
	 * ClickableTextCell supplies the click handling; only render is replaced, so the cell emits an
	 * image instead of text.
	 */
	private static class Base64ImageCell extends ClickableTextCell {
	    public void render(Cell.Context context, String value, SafeHtmlBuilder sb) {
	      if (value != null) {
	      	sb.appendHtmlConstant("<img src=\""+ SafeHtmlUtils.htmlEscape(value) + "\" />"); 
	      }
	    }
	}
}
