/*
 * Runs every column model through one check. The model is set on a TableView, a TablePresenter
 * bound to the test archive fetches the observation rows, and the view is attached. Once all 40
 * rows show, a click on the "Rev" header must leave them in ascending revolution order with no
 * alert. gwtSetUp builds a fresh view for each test, and the DefaultTableColumnModel and
 * ObservationTableColumnModel cases are also handed its table. Each test finishes asynchronously
 * through nested await steps ending in finishTest.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.RootPanel;

import esac.archive.nxsa.cl.gtable.client.GTableTestCase;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.TableView;
import esac.archive.nxsa.cl.gtable.sample.entity.ObservationEntityLite;
import esac.archive.nxsa.cl.gtable.sample.model.ExposureTestTableColumnModel;
import esac.archive.nxsa.cl.gtable.sample.model.ObservationTableColumnModel;
import esac.archive.nxsa.ifcs.model.client.EntityType;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;

import java.util.ArrayList;
import java.util.List;

/** Each column model shows the archive's rows in TableView and sorts on its "Rev" column. */
public class ColumnModelsTest extends GTableTestCase {

	private TableView<ObservationEntityLite> view;

	/**
	 * await polls every 20 ms until its condition holds, so the nested step runs only after the
	 * fetch has landed, and the inner one only after the sort has.
	 */
	private void showAndSortByRev(AbstractTableColumnModel<ObservationEntityLite> model) {
		view.setSize("1000px", "600px");
		view.setColumnModel(model);
		TablePresenter<ObservationEntityLite> presenter = new TablePresenter<ObservationEntityLite>(new HandlerManager(null), view,
				new MetadataQuery(archivePath()), EntityType.OBSERVATION, null);
		presenter.bind();
		presenter.fetchData();
		RootPanel.get().add(view);
		// 40 is the full result of the test archive, and ascending checks for the same count.
		await(() -> revs().size() == 40, () -> {
			assertTrue(view.getElement().getInnerText().contains("0165850501"));
			// The "*" tag lets find return the innermost element of any tag whose trimmed text is
			// exactly "Rev".
			click(find(view, "*", "Rev"));
			await(() -> ascending(revs()), () -> {
				assertTrue(alerts.isEmpty());
				finishTest();
			});
		});
	}

	private List<Integer> revs() {
		List<Integer> revs = new ArrayList<Integer>();
		for (ObservationEntityLite row : view.getTable().getVisibleItems()) {
			// Each revolution is parsed as an integer, so the check compares numerically: 90 sorts
			// before 151.
			revs.add(Integer.valueOf(row.getValue("OBSERVATION__REVOLUTION")));
		}
		return revs;
	}

	/**
	 * Returns true only for a full 40-row list in non-decreasing order. For example, [90, 151]
	 * passes the loop but fails the size test, so a partial page never counts as sorted.
	 */
	private static boolean ascending(List<Integer> values) {
		for (int i = 1; i < values.size(); i++) {
			if (values.get(i) < values.get(i - 1)) {
				return false;
			}
		}
		return values.size() == 40;
	}

	@Override
	protected void gwtSetUp() {
		super.gwtSetUp();
		view = new TableView<ObservationEntityLite>(60, true);
	}

	public void testDefaultTableColumnModel() {
		showAndSortByRev(new DefaultTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes, view.getTable()));
	}

	public void testMyImageTableColumnModel() {
		showAndSortByRev(new MyImageTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes));
	}

	/**
	 * Two classes named TestTableColumnModel exist, in different packages, so each is written with
	 * its full name.
	 */
	public void testOlderTestTableColumnModel() {
		showAndSortByRev(new esac.archive.nxsa.cl.gtable.client.model.test.TestTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes));
	}

	public void testObservationTableColumnModel() {
		showAndSortByRev(new ObservationTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes, new ArrayList<String>(), view.getTable()));
	}

	public void testSampleTestTableColumnModel() {
		showAndSortByRev(new esac.archive.nxsa.cl.gtable.sample.model.TestTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes));
	}

	public void testExposureTestTableColumnModel() {
		showAndSortByRev(new ExposureTestTableColumnModel<ObservationEntityLite>(ObservationEntityLite.attributes));
	}
}
