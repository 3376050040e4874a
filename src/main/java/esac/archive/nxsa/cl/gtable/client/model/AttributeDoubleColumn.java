/*
 * Shows a numeric attribute. The entity's string is parsed to a Double, and a NumberCell formats
 * it with either its default format or the given NumberFormat.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.NumberCell;
import com.google.gwt.i18n.client.NumberFormat;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeDoubleColumn<E extends EntityLite> extends AbstractAttributeColumn<E, Number> {
		
	private String attributeId;
	private String viewName;
	private AttributeLite.LiteralType type;
	
	public AttributeDoubleColumn(String attributeId, String viewName, AttributeLite.LiteralType type) {
		super( new NumberCell() );
		this.attributeId = attributeId;
		this.viewName = viewName;
		this.type = type;
    }
	
	public AttributeDoubleColumn(String attributeId, String viewName, AttributeLite.LiteralType type, NumberFormat numberFormat) {
		super( new NumberCell(numberFormat) );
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
	
	/**
	 * Narrows the declared Number return to Double. For example, "3.5" gives 3.5, while null or
	 * the text "null" gives null; any other non-numeric string makes parseDouble throw
	 * NumberFormatException.
	 */
	@Override
	public Double getValue(E entity) {
		String stringValue = entity.getValue(attributeId);
		if (stringValue != null && "null".equals(stringValue)==false) {
			return Double.parseDouble(stringValue);
		} else {
			return null;
		}
	}
}
