package esac.archive.absi.componentsamples.cl.gpresenter.client.presenter;

import com.google.gwt.dom.client.Style.Cursor;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.Widget;

/**
 * Stand-in for the archive's AbstractResultsPresenter (esac.archive.absi, not
 * served by any registry): a presenter of query results that shows when its
 * view is loading.
 */
public abstract class AbstractResultsPresenter {

	public interface View {
		Widget asWidget();
	}

	protected HandlerManager eventBus;
	private View view;

	public AbstractResultsPresenter(HandlerManager eventBus, View view) {
		this.eventBus = eventBus;
		this.view = view;
	}

	protected void fireLoadingStartedEvent() {
		view.asWidget().getElement().getStyle().setCursor(Cursor.WAIT);
	}

	protected void fireLoadingFinishedEvent() {
		view.asWidget().getElement().getStyle().clearCursor();
	}
}
