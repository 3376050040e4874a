/*
 * Builds the sample page when the module loads: a table view whose columns come from the
 * observation column model, and a presenter that queries the archive's metadata service at
 * "/archive" for observations. The presenter and a basket label share one event bus, and the
 * label's handler rewrites it on each RowSelectedEvent. The page is a dock layout with the label
 * at the bottom and the table filling the rest.
 */
package esac.archive.nxsa.cl.gtable.sample;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;

import esac.archive.nxsa.cl.gtable.client.event.RowSelectedEvent;
import esac.archive.nxsa.cl.gtable.client.event.RowSelectedEventHandler;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.TableView;
import esac.archive.nxsa.cl.gtable.sample.entity.ObservationEntityLite;
import esac.archive.nxsa.cl.gtable.sample.model.ObservationTableColumnModel;
import esac.archive.nxsa.ifcs.model.client.EntityType;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;

import java.util.ArrayList;

/**
 * The sample page: the XMM-Newton observations in a table, served by the archive at "/archive".
 */
public class GTableSample implements EntryPoint {

	@Override
	public void onModuleLoad() {
		// A HandlerManager with no source serves here as the event bus shared by the presenter and
		// the label's handler.
		HandlerManager eventBus = new HandlerManager(null);
		TableView<ObservationEntityLite> view = new TableView<ObservationEntityLite>(60, true);
		view.setColumnModel(new ObservationTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes,
				new ArrayList<String>(), view.getTable()));
		TablePresenter<ObservationEntityLite> presenter = new TablePresenter<ObservationEntityLite>(eventBus, view,
				new MetadataQuery("/archive"), EntityType.OBSERVATION, null);
		presenter.bind();
		presenter.fetchData();

		final Label basket = new Label("Basket: empty");
		eventBus.addHandler(RowSelectedEvent.TYPE, new RowSelectedEventHandler<ObservationEntityLite>() {
			@Override
			public void getSelectedData(RowSelectedEvent<ObservationEntityLite> event) {
				// Each row adds a space and its observation id; for rows with ids A and B this
				// gives " A B", and the label reads "Basket: 2 <type> rows: A B", or "Basket: 0
				// <type> rows:" when nothing is selected.
				StringBuilder ids = new StringBuilder();
				for (ObservationEntityLite row : event.getSelectedRowSet()) {
					ids.append(' ').append(row.getValue(ObservationEntityLite.OBSERVATION_ID_ATTRIBUTE.getAttributeId()));
				}
				basket.setText("Basket: " + event.getSelectedRowSet().size() + " " + event.getEntityType() + " rows:" + ids);
			}
		});

		// The south label goes in before the center view, because DockLayoutPanel gives the center
		// widget the space that is left and allows nothing to be added after it.
		DockLayoutPanel page = new DockLayoutPanel(Style.Unit.PX);
		page.addSouth(basket, 24);
		page.add(view);
		// RootLayoutPanel sizes the page to the browser window, which the layout panel needs in
		// order to lay out its children.
		RootLayoutPanel.get().add(page);
	}
}
