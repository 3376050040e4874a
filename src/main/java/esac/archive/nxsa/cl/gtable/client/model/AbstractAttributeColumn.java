/*
 * Base for attribute-backed table columns: it adds to the same-named column superclass a required
 * getAttributeId, naming the entity attribute each column reads.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public abstract class AbstractAttributeColumn<E extends EntityLite, T> extends esac.archive.nxsa.cl.gtable.client.model.column.AbstractAttributeColumn<E, T> {
	
	public AbstractAttributeColumn(Cell<T> cell) {
		super(cell);
	}
	
	public abstract String getAttributeId();
}
