package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.view.client.ProvidesKey;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/**
 * Uses the entity identifier as the row key.
 *
 * @param <T>
 */
public class TableKeyProvider<T extends EntityLite> implements ProvidesKey<T> {

    @Override
    public Object getKey(T item) {
        // Rows with the same identifier count as the same row for selection.
        return item.getIdentifier();
    }
}
