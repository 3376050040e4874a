/*
 * Builds six fixed observation table columns, in this order: ObsID link, icon-and-preview image,
 * literal-URL image, revolution text, proprietary end date, and a link column headed BibCode. Each
 * column gets a ResizableHeader tied to the given cell table. Column ids come from the
 * ObservationEntityLite and ObservationImageEntityLite constants, while the attribute list passed
 * to the constructor only goes to the superclass. The constructor runs initialize once, and
 * getColumns returns the list.
 */
package esac.archive.nxsa.cl.gtable.sample.model;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.cellview.client.AbstractCellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeClickableLinkColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeDateColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeIconAndPreviewURLColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeLinkColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeTextColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.IconAndPreview;
import esac.archive.nxsa.cl.gtable.client.model.column.ImageURLColumn;
import esac.archive.nxsa.cl.gtable.client.model.header.ResizableHeader;
import esac.archive.nxsa.cl.gtable.sample.entity.ObservationEntityLite;
import esac.archive.nxsa.cl.gtable.sample.entity.ObservationImageEntityLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ObservationTableColumnModel.
 *
 * @param <T> the generic type
 */
public class ObservationTableColumnModel<T extends EntityLite> extends
		AbstractTableColumnModel<T> {
	
	
	/** The columns. */
	private List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();
	
	/**
	 * The constructor replaces this empty list with the caller's list, so the field holds whatever
	 * the caller passed, null included.
	 */
	private List<String> selectFunctionAttributes = new ArrayList<String>();
	
	private final AbstractCellTable<T> table;
	
	/**
	 * Instantiates a new observation table column model.
	 *
	 * @param selectAttributes the attributes
	 */
	public ObservationTableColumnModel(List<AttributeLite> selectAttributes, List<String> selectFunctionAttributes, AbstractCellTable<T> table) {
		super(selectAttributes);
		// Assigned before initialize because every ResizableHeader built there receives this
		// table; with the order swapped, the headers would get null.
		this.table = table;
		this.selectFunctionAttributes = selectFunctionAttributes;		
		initialize();	
	}

	
	/**
	 * Appends without clearing, so a second call adds all six columns again. Header labels and
	 * widths here are literals, not read from the attributes.
	 */
	public void  initialize() {
		
		AttributeLite observationIdAttribute = ObservationEntityLite.OBSERVATION_ID_ATTRIBUTE;
		Column<T, String> observationIdColumn = null;
		observationIdColumn = new AttributeClickableLinkColumn<T>(observationIdAttribute.getAttributeId());
		observationIdColumn.setSortable(true);
		// Width 8 equals the attribute's declared width, but it is written as a literal, so
		// changing one leaves the other as it is.
		columns.add(new TableColumn<T>(observationIdColumn, new ResizableHeader("ObsID", table, observationIdColumn), 8, observationIdColumn.isSortable()));
		// The updater receives the clicked cell's string value, which is the observation id.
		observationIdColumn.setFieldUpdater(new FieldUpdater<T, String>() {			
			@Override
			public void update(int index, T object, String value) {
				doSearchByObservationId(value);
			}
			
			private void doSearchByObservationId(String observationId) {
				
			}
			
		});

        // Built from two attribute ids, icon and icon preview, so the column's cell value is an
        // IconAndPreview rather than a single string.
        Column<T, IconAndPreview> obsImageURLColumn = new AttributeIconAndPreviewURLColumn<T>
        							(ObservationImageEntityLite.ICON_ATTRIBUTE.getAttributeId(), 
        									ObservationImageEntityLite.ICON_PREVIEW_ATTRIBUTE.getAttributeId());
        
        obsImageURLColumn.setSortable(false);		        
        columns.add(new TableColumn<T>(obsImageURLColumn, new ResizableHeader("Img", table, obsImageURLColumn), 4, obsImageURLColumn.isSortable()));
        

        // Unlike the other columns, ImageURLColumn is given a literal URL string instead of an
        // attribute id.
        String imageURL = "http://images-host.example:8080/epic_source_cat_icons/images/0100241201/C0100241201EPX000SRCIMW8023_icon.jpg";

        Column<T, String> imageColumn = new ImageURLColumn<T>(imageURL);
        imageColumn.setSortable(false);
        imageColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        columns.add(new TableColumn<T>(imageColumn, new ResizableHeader("Img2", table, imageColumn), 4, imageColumn.isSortable()));

		AttributeLite revAttribute = ObservationEntityLite.REVOLUTION_ATTRIBUTE;		
		Column<T, ?> revColumn = null;
		revColumn = new AttributeTextColumn<T>(revAttribute.getAttributeId(), revAttribute.getName(), revAttribute.getType());
		revColumn.setSortable(true);
		revColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		// Passes width 5, while REVOLUTION_ATTRIBUTE declares 4; only this literal reaches the
		// TableColumn.
		columns.add(new TableColumn<T>(revColumn, new ResizableHeader("Rev", table, revColumn), 5, revColumn.isSortable()));
		
		AttributeLite propEndDateAttribute = ObservationEntityLite.PROPRIETARY_END_DATE_ATTRIBUTE;		
		Column<T, ?> propEndDateColumn = null;
		// DATE is passed directly rather than read from the attribute. The yyyy-MM-dd pattern
		// prints a four-digit year, two-digit month and two-digit day.
		propEndDateColumn = new AttributeDateColumn<T>(propEndDateAttribute.getAttributeId(),
									propEndDateAttribute.getName(), AttributeLite.LiteralType.DATE, DateTimeFormat.getFormat("yyyy-MM-dd" ));
		propEndDateColumn.setSortable(true);
		propEndDateColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		columns.add(new TableColumn<T>(propEndDateColumn, new ResizableHeader("Prop.End Date", table, propEndDateColumn), 8, propEndDateColumn.isSortable()));
		
		AttributeLite bibcodeAttribute = ObservationEntityLite.RA_NOM_ATTRIBUTE;
		AttributeLite bibcodeLinkAttribute = ObservationEntityLite.DEC_NOM_ATTRIBUTE;
		Column<T, ?> bibCodeColumn = null;
		// AttributeLinkColumn receives the RA_NOM id first and the DEC_NOM id second; the header
		// reads BibCode no matter what those attributes hold.
		bibCodeColumn = new AttributeLinkColumn<T>(bibcodeAttribute.getAttributeId(), bibcodeLinkAttribute.getAttributeId());
		bibCodeColumn.setSortable(true);
		bibCodeColumn.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		columns.add(new TableColumn<T>(bibCodeColumn, new ResizableHeader("BibCode", table, bibCodeColumn), 5, bibCodeColumn.isSortable()));

		
	}

	
	/* (non-Javadoc)
	 * @see esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel#getColumns()
	 */
	@Override
	public List<TableColumn<T>> getColumns() {
		// Returns the live list, not a copy, so changes a caller makes to it change this model's
		// columns.
		return columns;
	}


}
