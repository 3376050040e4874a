package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextHeader;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeImageColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which builds the table columns from the given attributes.
 * Attributes whose id contains "ICON" become image columns, the rest text columns.
 * It also associates each column with a specific Header.
 */
public class MyImageTableColumnModel<T extends EntityLite> extends AbstractTableColumnModel<T>{

	/** Table columns */ 
	private List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();


	/**
	 * Runs initialize() after super(attributes) has stored the attribute list and this class's
	 * field initializer has created the columns list.
	 */
	public MyImageTableColumnModel(final List<AttributeLite> attributes) {
		super(attributes);
		initialize();
	}


	/**
	 * Appends one column per attribute in attribute order and never clears the list, so each
	 * further call adds another full set.
	 */
	public void initialize(){
		for (AttributeLite attr : attributes) {

			Column<T,?> column = null;

			// Case-sensitive match anywhere in the id; image columns are never sortable.
			if(attr.getAttributeId().contains("ICON")){
				column = new AttributeImageColumn<T>(attr.getAttributeId());
				column.setSortable(false);
			}else{
				column = new AttributeTextColumn<T>(attr.getAttributeId(), attr.getName(), attr.getType());
				column.setSortable(true);
			}

			/* Build header */
			String columnHeader;
			// Only null falls back to the name; an empty column name is kept.
			if (attr.getColumnName() == null) {
				columnHeader = attr.getName();
			} else { 
				columnHeader = attr.getColumnName();
			}
			columns.add(new TableColumn<T>(column, 
					new TextHeader(columnHeader),
					attr.getColumnWidth(), column.isSortable()));

		}
	}



	/**
	 * @see AbstractTableColumnModel#getColumns()
	 */
	@Override
	public List<TableColumn<T>> getColumns() {
		// Returns the live list, not a copy.
		return columns;
	}




}
