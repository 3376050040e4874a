package esac.archive.nxsa.cl.gtable.client.event;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/**
 * The interface needed by an object that wants to receive
 * the row selected event
 */
public interface RowSelectedEventHandler<T extends EntityLite> extends EventHandler {

    /**
     * Called once for each dispatched event, with the row set the event was built with.
     */
    public void getSelectedData(RowSelectedEvent<T> selectedDataEvent);
}
