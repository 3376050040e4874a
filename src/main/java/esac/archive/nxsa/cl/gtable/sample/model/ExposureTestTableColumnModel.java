/*
 * Builds the columns for a test table: one fixed clickable link column, then one column per
 * attribute given to the constructor. Ids containing ICON get unsortable image columns; every
 * other attribute gets a sortable text column. The constructor runs initialize once, and
 * getColumns returns the resulting list.
 */
package esac.archive.nxsa.cl.gtable.sample.model;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.Window;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeClickableLinkColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeImageColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeTextColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ExposureTestTableColumnModel.
 *
 * @param <T> the generic type
 */
public class ExposureTestTableColumnModel<T extends EntityLite> extends
		AbstractTableColumnModel<T> {
	
	
	/** The columns. */
	private List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();
	
	
	/**
	 * Instantiates a new exposure test table column model.
	 *
	 * @param attributes the attributes
	 */
	public ExposureTestTableColumnModel(List<AttributeLite> attributes) {
		super(attributes);
		// Must follow super(attributes), since initialize loops over the inherited attributes
		// field. The columns field initializer has already run by this point, so the list is
		// non-null.
		initialize();	
	}

	
	/**
	 * Appends without clearing, so a second call adds every column again.
	 */
	public void  initialize() {
		
		Column<T, String> columnTest = null;
		
		   columnTest = new AttributeClickableLinkColumn<T>("EPIC_SOURCE_CAT__OBSERVATION_ID" );		   
		   columnTest.setSortable( true );
		    columns.add( new TableColumn<T>( columnTest, new TextHeader( "test" ), 10, columnTest.isSortable() ) );		    
		    // Clicking a cell in this column only shows a browser alert; the row index, object and
		    // value are ignored.
		    columnTest.setFieldUpdater( new FieldUpdater<T,String>()
		    {					      
				@Override
				public void update( int index, T object, String value) {
					Window.alert("clicked");					
				}
			});
		
		for (AttributeLite attr : attributes) {	

			Column<T, ?> column = null;			
		
			// This is a case-sensitive substring test. OBSERVATION_IMAGE__ICON_PREVIEW matches and
			// becomes an image column, while an id spelled with a lowercase icon falls through to
			// text.
			if (attr.getAttributeId().contains("ICON")) {		
				column = new AttributeImageColumn<T>( attr.getAttributeId() );				
				column.setSortable( false );					
			} else {
				column = new AttributeTextColumn<T>( attr.getAttributeId(), attr.getName(), attr.getType() );				
				column.setSortable( true );				
			}
			String columnHeader;
			// A null column name falls back to the attribute name as header text.
			if ( attr.getColumnName() == null ) {
				columnHeader = attr.getName();
			} else {
				columnHeader = attr.getColumnName();
			}
			
			// Width comes from the attribute, unlike the fixed 10 of the first column, and
			// sortability is read back from the column configured above.
			columns.add( new TableColumn<T>( column, new TextHeader( columnHeader ), attr.getColumnWidth(), column.isSortable() ) );
		
			
		}
		
	}

	/* (non-Javadoc)
	 * @see esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel#getColumns()
	 */
	@Override
	public List<TableColumn<T>> getColumns() {
		return columns;
	}



}
