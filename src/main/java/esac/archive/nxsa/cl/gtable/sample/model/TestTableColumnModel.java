package esac.archive.nxsa.cl.gtable.sample.model;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeClickableLinkColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeDoubleColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeImageColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeTextColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.IconAndPreview;
import esac.archive.nxsa.cl.gtable.client.model.column.IconAndPreviewColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class TestTableColumnModel.
 *
 * @param <T> the generic type
 */
public class TestTableColumnModel<T extends EntityLite> extends
		AbstractTableColumnModel<T> {
	
	
	/** The columns. */
	private List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();	
	
	/**
	 * Instantiates a new test table column model.
	 *
	 * @param attributes the attributes
	 */
	public TestTableColumnModel(List<AttributeLite> attributes) {
		// initialize reads the attributes field held by the superclass, so the list must reach
		// super before initialize runs.
		super(attributes);
		initialize();	
	}

	
	public void  initialize() {
		// Five icon columns come first, one for each EPIC_SOURCE_CAT_* id pair, each reading an
		// __ICON and an __ICON_PREVIEW attribute. All five have width 3 and sortable passed as a
		// literal false.
		Column<T, IconAndPreview> iconAndPreviewColumn = null;
		
		iconAndPreviewColumn = new IconAndPreviewColumn<T>( "EPIC_SOURCE_CAT_FINDING_CHART__ICON", "EPIC_SOURCE_CAT_FINDING_CHART__ICON_PREVIEW", "Icon Test", AttributeLite.LiteralType.STRING );		    
	    columns.add( new TableColumn<T>( iconAndPreviewColumn, new TextHeader( "popUpcolumn" ), 3, false ) );		    
	    // Only the first icon column gets an updater, and it only logs the row index and the icon.
	    iconAndPreviewColumn.setFieldUpdater( new FieldUpdater<T,IconAndPreview>()
	    {		
			      
			@Override
			public void update( int index, T object, IconAndPreview value ) {
				Log.debug("inside update(" + index + "), iconPreview = " + value.getIcon());					
			}
		});
		
	    Column<T, IconAndPreview> iconAndPreviewColumn2 = null;		
	    iconAndPreviewColumn2 = new IconAndPreviewColumn<T>( "EPIC_SOURCE_CAT_IMAGE__ICON", "EPIC_SOURCE_CAT_IMAGE__ICON_PREVIEW", "Icon Test", AttributeLite.LiteralType.STRING );		    
	    columns.add( new TableColumn<T>( iconAndPreviewColumn2, new TextHeader( "popUpcolumn" ), 3, false ) );

		Column<T, IconAndPreview> iconAndPreviewColumn3 = null;		
		iconAndPreviewColumn3 = new IconAndPreviewColumn<T>( "EPIC_SOURCE_CAT_LIGHT_CURVE__ICON", "EPIC_SOURCE_CAT_LIGHT_CURVE__ICON_PREVIEW", "Icon Test", AttributeLite.LiteralType.STRING );		    
	    columns.add( new TableColumn<T>( iconAndPreviewColumn3, new TextHeader( "popUpcolumn" ), 3, false ) );
	
   	Column<T, IconAndPreview> iconAndPreviewColumn4 = null;		
	    iconAndPreviewColumn4 = new IconAndPreviewColumn<T>( "EPIC_SOURCE_CAT_SPECTRUM__ICON", "EPIC_SOURCE_CAT_SPECTRUM__ICON_PREVIEW", "Icon Test", AttributeLite.LiteralType.STRING );		    
	    columns.add( new TableColumn<T>( iconAndPreviewColumn4, new TextHeader( "popUpcolumn" ), 3, false ) );
	    
   	Column<T, IconAndPreview> iconAndPreviewColumn5 = null;		
	    iconAndPreviewColumn5 = new IconAndPreviewColumn<T>( "EPIC_SOURCE_CAT_THUMBNAIL__ICON", "EPIC_SOURCE_CAT_THUMBNAIL__ICON_PREVIEW", "Icon Test", AttributeLite.LiteralType.STRING );		    
	    columns.add( new TableColumn<T>( iconAndPreviewColumn5, new TextHeader( "popUpcolumn" ), 3, false ) );
	
	    Column<T, String> columnTest = null;
		
	    // The id is a literal and does not come from the attribute list. Clicking any cell shows
	    // the same alert.
	    columnTest = new AttributeClickableLinkColumn<T>("EPIC_SOURCE_CAT__OBSERVATION_ID" );		   
	    columnTest.setSortable( true );
	    columns.add( new TableColumn<T>( columnTest, new TextHeader( "test" ), 10, columnTest.isSortable() ) );		    
        columnTest.setFieldUpdater( new FieldUpdater<T,String>()
        {					      
          @Override
          public void update( int index, T object, String value ) {
 					Window.alert("clicked");				  
 				}
        });
        
        Column<T, ?> raColumn = null;
		// RA is read as DOUBLE through AttributeDoubleColumn and right-aligned, unlike the text
		// columns the loop creates.
		raColumn = new AttributeDoubleColumn<T>("EPIC_SOURCE_CAT__RA", "RA", AttributeLite.LiteralType.DOUBLE );		    
		raColumn.setSortable( true );
		raColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
	    columns.add( new TableColumn<T>( raColumn, new TextHeader( "RA" ), 6, raColumn.isSortable() ) );		    
	        
		
		// List attributes come after the 7 fixed columns, which are the five icon columns, "test"
		// and RA, in list order.
		for (AttributeLite attr : attributes) {	

			Column<T, ?> column = null;
			
		
			// This is a substring match, so ICON_PREVIEW ids also become unsortable image columns.
			// Everything else becomes a sortable text column.
			if (attr.getAttributeId().contains("ICON")) {					
				column = new AttributeImageColumn<T>( attr.getAttributeId() );				
				column.setSortable( false );					
			} else {
				column = new AttributeTextColumn<T>( attr.getAttributeId(), attr.getName(), attr.getType() );				
				column.setSortable( true );				
			}	
	
			String columnHeader;
			// When no column name is set, the header falls back to the attribute name.
			if ( attr.getColumnName() == null ) {
				columnHeader = attr.getName();
			} else {
				columnHeader = attr.getColumnName();
			}
			
			columns.add( new TableColumn<T>( column, new TextHeader( columnHeader ),
					attr.getColumnWidth(), column.isSortable() ) );
		
			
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
