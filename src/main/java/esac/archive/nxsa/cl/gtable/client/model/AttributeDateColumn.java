/*
 * Shows a date attribute. The entity's string value is parsed with one fixed pattern, and a
 * DateCell formats the resulting Date for display, using either its default format or the one
 * passed in.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.DateCell;
import com.google.gwt.i18n.client.DateTimeFormat;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.Date;

public class AttributeDateColumn<E extends EntityLite> extends AbstractAttributeColumn<E, Date> {
	
	private String attributeId;
	private String viewName;
	private AttributeLite.LiteralType type;
	
	/**
	 * Pattern of the stored string: year, month and day, then hour from 1 to 24, minutes, seconds
	 * and fraction. It is static, so every date column shares one parser.
	 */
	private static DateTimeFormat originalFormat = DateTimeFormat.getFormat("yyyy-MM-dd kk:mm:ss.S");
	
	public AttributeDateColumn(String attributeId, String viewName, AttributeLite.LiteralType type) {
		super( new DateCell() );
		this.attributeId = attributeId;
		this.viewName = viewName;
		this.type = type;
    }
	
	public AttributeDateColumn(String attributeId, String viewName, AttributeLite.LiteralType type, DateTimeFormat dateTimeFormat) {
		super( new DateCell(dateTimeFormat) );
		this.attributeId = attributeId;
		this.viewName = viewName;
		this.type = type;
    }
	
	
	public String getViewName() {
		return viewName;
	}

	@Override
	public String getAttributeId() {
		return this.attributeId;
	}
	
	public AttributeLite.LiteralType getType() {
		return type;
	}
	
	@Override
	public Date getValue(E entity) {
		String dateString = entity.getValue(this.attributeId);
		// A missing value or the literal text null gives no date. Any other string must match the
		// pattern, or parse throws.
		if ( dateString != null && "null".equals( dateString ) == false) {
			return originalFormat.parse(dateString);
		} else {
			return null;
		}
	}
}
