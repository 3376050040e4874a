/*
 * Checks through the DOM that the toolbar's column chooser hides unticked columns and shows ticked
 * ones again. A view with three attribute columns is given a column model and a bound presenter,
 * then attached to the root panel. The popup is then driven through its buttons and check boxes,
 * and after each OK the column widths are read back from the view's table.
 */
package esac.archive.nxsa.cl.gtable.client.view;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.GTableTestCase;
import esac.archive.nxsa.cl.gtable.client.model.DefaultTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.toolbar.ColumnSelectorPopupPanel;
import esac.archive.nxsa.ifcs.model.client.EntityType;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;

import java.util.Arrays;
import java.util.List;

/** The toolbar's column chooser hides and shows columns. */
public class ColumnSelectionTest extends GTableTestCase {

	public void testUntickedColumnsAreHiddenAndTickedOnesShownAgain() {
		TableView<EntityLite> view = new TableView<EntityLite>(40, true);
		// Obs.ID and Target get preset widths of 8 and 10 while Rev gets none, so the test can
		// tell a restored preset width from a column with no width.
		List<AttributeLite> attributes = Arrays.asList(
				new AttributeLite("OBSERVATION__OBSERVATION_ID", "Obs.ID", AttributeLite.LiteralType.STRING).setColumnWidth(8),
				new AttributeLite("OBSERVATION__TARGET", "Target", AttributeLite.LiteralType.STRING).setColumnWidth(10),
				new AttributeLite("OBSERVATION__REVOLUTION", "Rev", AttributeLite.LiteralType.STRING));
		DefaultTableColumnModel<EntityLite> model = new DefaultTableColumnModel<EntityLite>(attributes, view.getTable());
		view.setColumnModel(model);
		new TablePresenter<EntityLite>(new HandlerManager(null), view, new MetadataQuery("/archive"), EntityType.OBSERVATION, null).bind();
		RootPanel.get().add(view);
		TableColumn<EntityLite> target = model.getColumns().get(1);
		TableColumn<EntityLite> revolution = model.getColumns().get(2);

		click(find(view, "button", "Columns"));
		ColumnSelectorPopupPanel<?> popup = shownPopup();
		InputElement targetBox = checkBoxBeside(popup, "Target");
		InputElement revolutionBox = checkBoxBeside(popup, "Rev");
		// Only the DOM boxes change here and no event is fired, so the widths checked below rely
		// on OK reading the boxes' state.
		targetBox.setChecked(false);
		revolutionBox.setChecked(false);
		click(find(popup, "button", "OK"));
		// A hidden column is narrowed to "0px", while the untouched Obs.ID keeps its preset width
		// of 8 as "8em".
		assertEquals("0px", view.getTable().getColumnWidth(target.getColumn()));
		assertEquals("0px", view.getTable().getColumnWidth(revolution.getColumn()));
		assertEquals("8em", view.getTable().getColumnWidth(model.getColumns().get(0).getColumn()));
		assertFalse(popup.isShowing());

		// The popup is hidden now, but the box and button references taken above are reused.
		targetBox.setChecked(true);
		revolutionBox.setChecked(true);
		click(find(popup, "button", "OK"));
		assertEquals("10em", view.getTable().getColumnWidth(target.getColumn()));
		assertNull("a column with no preset width takes its share again", view.getTable().getColumnWidth(revolution.getColumn()));

		targetBox.setChecked(false);
		// Reset follows an untick of Target with no OK in between, and it must tick the box again
		// and leave no column to hide.
		click(find(popup, "button", "Reset"));
		assertTrue(targetBox.isChecked());
		assertTrue(popup.getColumnsToHide().isEmpty());
	}

	/**
	 * Looks only at the root panel's direct children and returns the first selector popup that is
	 * showing; if none is showing, the test fails.
	 */
	private static ColumnSelectorPopupPanel<?> shownPopup() {
		for (Widget widget : RootPanel.get()) {
			if (widget instanceof ColumnSelectorPopupPanel && ((ColumnSelectorPopupPanel<?>) widget).isShowing()) {
				return (ColumnSelectorPopupPanel<?>) widget;
			}
		}
		throw new AssertionError("The column selector is not shown");
	}

	/**
	 * The header cell's parent is taken as the row, and the first input element in that row as the
	 * column's check box.
	 */
	private static InputElement checkBoxBeside(Widget popup, String header) {
		Element row = find(popup, "td", header).getParentElement();
		return InputElement.as(row.getElementsByTagName("input").getItem(0));
	}
}
