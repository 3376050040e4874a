package esac.archive.nxsa.cl.gsamp.client.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Stand-in for the archive's gsamp SampEvent (not served by any registry):
 * fired when the SAMP connection changes.
 */
public class SampEvent extends GwtEvent<SampEventHandler> {

	public static final Type<SampEventHandler> TYPE = new Type<SampEventHandler>();

	@Override
	public Type<SampEventHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SampEventHandler handler) {
		handler.onSampEvent(this);
	}
}
