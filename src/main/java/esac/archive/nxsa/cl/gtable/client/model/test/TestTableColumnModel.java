/*
 * Builds the table's column list once, from the constructor. The first column is the
 * icon-with-preview column, whose click handler shows an alert. Each attribute then adds either a
 * non-sortable image column or a sortable text column, in list order. Headers come from the
 * attribute's column name, falling back to its name. getColumns hands out the list that initialize
 * filled.
 */
package esac.archive.nxsa.cl.gtable.client.model.test;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.Window;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.AttributeTextColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeImageColumn;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.ifcs.model.client.ObservationEntity;

import java.util.ArrayList;
import java.util.List;

public class TestTableColumnModel<T extends EntityLite> extends AbstractTableColumnModel<T>{

  private List<TableColumn<T>> columns;

  public TestTableColumnModel(List<AttributeLite> attributes) {
    super(attributes);
    // Must be assigned before initialize, which appends to this list; the attributes it reads were
    // passed to the superclass just above.
    columns = new ArrayList<TableColumn<T>>();
    initialize();
  }

  /**
   * Builds the icon-with-preview column followed by one column per attribute.
   */
  public void initialize() {

    Column<T,IconAndPreview> iconAndPreviewColumn = null;
    iconAndPreviewColumn = new IconAndPreviewColumn<T>("OBSERVATION_IMAGE__ICON",
                                                       "OBSERVATION_IMAGE__ICON_PREVIEW",
                                                       "bbb",
                                                       AttributeLite.LiteralType.STRING);
    iconAndPreviewColumn.setFieldUpdater(new FieldUpdater<T, IconAndPreview>() {
      @Override
      public void update(int index, T object, IconAndPreview value) {
        // The cast assumes every row is an ObservationEntity; any other EntityLite row would throw
        // ClassCastException on click.
        ObservationEntity observationEntity = (ObservationEntity) object;
        Window.alert("hola");
      }
    });

    // Fixed header "popUpcolumn", width 3, not sortable.
    columns.add(new TableColumn(iconAndPreviewColumn,  
                       new TextHeader("popUpcolumn"),
                       3,
                       false));

    for (AttributeLite attr : attributes) {
      Column column = null;
      // Case-sensitive substring match, so "OBSERVATION_IMAGE__ICON_PREVIEW" also becomes an image
      // column.
      if (attr.getAttributeId().contains("ICON")) {
        column = new AttributeImageColumn<T>(attr.getAttributeId());
        column.setSortable(false);
      } else {
        column = new AttributeTextColumn<T>(attr.getAttributeId(), attr.getName(), attr.getType());
        column.setSortable(true);
      }
      String columnHeader;
      if (attr.getColumnName() == null){
        columnHeader = attr.getName();
      } else {
        columnHeader = attr.getColumnName();
      }

      // Sortability is read back from the column, so TableColumn matches the flag set in the
      // branch above.
      columns.add(new TableColumn(column, new TextHeader(columnHeader),
          attr.getColumnWidth(), column.isSortable()));
    }


  }

  @Override
  public List<TableColumn<T>> getColumns() {
    // Returns the live internal list rather than a copy.
    return columns;
  }

}
