/*
 * Carries a row selection from a table to its listeners. It pairs an entity type with the set of
 * selected rows, and dispatch hands the whole event to each registered handler's getSelectedData.
 * All instances share the static TYPE as their registration key.
 */
package esac.archive.nxsa.cl.gtable.client.event;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.ifcs.model.client.EntityType;

import java.util.Set;

public class RowSelectedEvent<T extends EntityLite> extends GwtEvent<RowSelectedEventHandler> {

    public static Type<RowSelectedEventHandler> TYPE = new Type<RowSelectedEventHandler>();

    private EntityType entityType;
    private Set<T> selectedRowSet;

    public RowSelectedEvent(EntityType entityType, Set<T> selectedRowSet) {
        this.entityType = entityType;
        this.selectedRowSet = selectedRowSet;
    }

    public static Type<RowSelectedEventHandler> getTYPE() {
        return TYPE;
    }

    @Override
    public Type<RowSelectedEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(RowSelectedEventHandler handler) {
        // The handler receives the event itself and reads the type and the row set through the
        // getters.
        handler.getSelectedData(this);
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public Set<T> getSelectedRowSet() {
        return selectedRowSet;
    }
}
