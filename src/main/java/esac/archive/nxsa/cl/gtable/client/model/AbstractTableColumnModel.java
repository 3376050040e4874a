package esac.archive.nxsa.cl.gtable.client.model;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.List;

/**
 * Generic MODEL class that specifies an abstract and generic interface.
 * Does NOT take into account the underlying technology.
 *
 *
 * @param <T> Generic class extending from an {@link EntityLite} object.
 */
public abstract class AbstractTableColumnModel<T extends EntityLite> {

    /**
     * Source attributes from which subclasses build their columns.
     */
    protected List<AttributeLite> attributes;

    /**
     * By default we take a list of {@link AttributeLite}
     * @param attributes
     */
    public AbstractTableColumnModel(List<AttributeLite> attributes) {
        // Kept by reference, not copied, so a subclass that reads it again sees the caller's later
        // changes.
        this.attributes = attributes;
    }

    /**
     * Returns an internal array of columns.
     * @return {@link List} of {@link TableColumn}
     */
    abstract public List<TableColumn<T>> getColumns();
}
