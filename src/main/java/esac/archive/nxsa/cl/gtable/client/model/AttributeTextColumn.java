/*
 * Shows a text attribute unchanged. The entity's string for the stored attribute id is the cell
 * value, and TextCell escapes it when rendering.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.TextCell;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeTextColumn<E extends EntityLite> extends AbstractAttributeColumn<E, String> {

	private String attributeId;
	private String viewName;
	private AttributeLite.LiteralType type;
	
	public AttributeTextColumn(String attributeId, String viewName, AttributeLite.LiteralType type) {
		super( new TextCell() );
		this.attributeId = attributeId;
		this.viewName = viewName;
		this.type = type;
    }
	
	public String getViewName() {
		return viewName;
	}

	@Override
	public String getAttributeId() {
		return attributeId;
	}
	
	public AttributeLite.LiteralType getType() {
		return type;
	}
	
	@Override
	public String getValue(E entity) {
		// Unlike the date and number columns, there is no check for the text "null" here, so the
		// string passes straight to the cell.
		return entity.getValue(attributeId);
	}
}
