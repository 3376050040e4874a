package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/**
 * Internal class to add column property needed by the utility to draw
 * a datatable correctly
 *
 * @param <T>
 */
public class TableColumn<T extends EntityLite> {

    /**
     * Column plus header and width, as the table utility needs them to draw.
     */
    private Column<T, ?> column;
    private Header<?> header;
    private int width;

    /**
     *
     * @param column
     * @param header
     * @param width
     */
    public TableColumn(Column<T, ?> column, Header<?> header, int width) {
        this.column = column;
        this.header = header;
        // A width of 0 means none was given; the constructors without a width argument pass 0.
        this.width = width;
    }

    /**
     *
     * @param column
     * @param header
     */
    public TableColumn(Column<T, ?> column, Header<?> header) {
        this(column, header, 0);
    }

    /**
     *
     * @param column
     * @param header
     * @param sortable
     */
    public TableColumn(Column<T, ?> column, Header<?> header, boolean sortable) {
        this(column, header, 0, sortable);
    }

    /**
     *
     * @param column
     * @param header
     * @param width
     * @param sortable
     */
    public TableColumn(Column<T, ?> column, Header<?> header, int width, boolean sortable) {
        this(column, header, width);
        // Sortability is set on the wrapped column object itself, so the header sharing that
        // column sees the change too.
        this.column.setSortable(sortable);
    }

    public Column<T, ?> getColumn() {
        return column;
    }

    public Header<?> getHeader() {
        return header;
    }

    public int getWidth() {
        return width;
    }
}
