/*
 * Turns each attribute description into a sortable text column with a resizable header, and builds
 * the whole list once in the constructor. The owning cell table is passed to every header.
 * getColumns returns that same live list, in attribute order.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.AbstractCellTable;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeTextColumn;
import esac.archive.nxsa.cl.gtable.client.model.header.ResizableHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class transforms a set of {@link AttributeLite} into the internal
 * {@link TableColumn} instances.
 *
 * @param <T>
 */
public class DefaultTableColumnModel<T extends EntityLite> extends AbstractTableColumnModel<T> {

    private List<TableColumn<T>> columns = new ArrayList<TableColumn<T>>();
    private final AbstractCellTable<T> table;

    /**
     *
     * @param attributes
     * @param table
     */
    public DefaultTableColumnModel(List<AttributeLite> attributes, AbstractCellTable<T> table) {
        super(attributes);
        this.table = table;
        // This call must come after both assignments, because initialize reads the inherited
        // attributes and hands table to each header. Calling initialize again appends a second
        // copy of every column.
        initialize();
    }

    /**
     * This method builds a list of {@link TableColumn} based on {@link AttributeLite}
     */
    public void initialize() {
        for (AttributeLite attr : attributes) {
            AttributeTextColumn<T> column = new AttributeTextColumn<T>(attr.getAttributeId(), attr.getName(), attr.getType());
            String columnHeader;
            // The header text prefers the column name and falls back to the attribute name when no
            // column name is set.
            if (attr.getColumnName() == null) {
                columnHeader = attr.getName();
            } else {
                columnHeader = attr.getColumnName();
            }
            columns.add(new TableColumn(column, new ResizableHeader(columnHeader, table, column), attr.getColumnWidth(), true));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<TableColumn<T>> getColumns() {
        return columns;
    }
}
