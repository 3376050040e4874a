package esac.archive.nxsa.cl.gsamp.client.event;

import com.google.gwt.event.shared.EventHandler;

/**
 * Stand-in for the archive's gsamp SampEventHandler (not served by any
 * registry): receives the changes of the SAMP connection.
 */
public interface SampEventHandler extends EventHandler {

	void onSampEvent(SampEvent sampEvent);
}
