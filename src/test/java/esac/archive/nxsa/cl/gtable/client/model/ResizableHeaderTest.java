/*
 * Drives a ResizableHeader drag with synthetic mouse events. Two attribute columns with widths 8
 * and 10 are shown through DefaultTableColumnModel. Once both resize handles have rendered, a
 * mousedown on the second handle, moves on the body and a mouseup must widen only that column. The
 * click that ends the drag must not sort, while a click after a later timer tick must sort by that
 * column.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.RootPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.GTableTestCase;
import esac.archive.nxsa.cl.gtable.client.view.TableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dragging a ResizableHeader's edge sets its column's width; a click on it sorts. */
public class ResizableHeaderTest extends GTableTestCase {

	public void testDraggingTheEdgeResizesAndAClickSorts() {
		TableView<EntityLite> view = new TableView<EntityLite>(40, false);
		view.setSize("800px", "300px");
		DataGrid<EntityLite> table = view.getTable();
		view.setColumnModel(new DefaultTableColumnModel<EntityLite>(Arrays.asList(
				new AttributeLite("OBSERVATION__OBSERVATION_ID", "Obs.ID", AttributeLite.LiteralType.STRING).setColumnWidth(8),
				new AttributeLite("OBSERVATION__TARGET", "Target", AttributeLite.LiteralType.STRING).setColumnWidth(10)), table));
		RootPanel.get().add(view);
		// The handles exist only after the header renders, so their presence is polled rather than
		// assumed.
		await(() -> handles(view.getElement()).size() == 2, () -> {
			Column<EntityLite, ?> target = table.getColumn(1);
			Element handle = handles(view.getElement()).get(1);

			// The header's ColumnResizer starts with startX 300 and startWidth equal to the
			// header's current offset width.
			handle.dispatchEvent(Document.get().createMouseDownEvent(0, 0, 0, 300, 10, false, false, false, false, 1));
			moveTo(340);
			// At 340 the width is startWidth + 40 (never below 10), and at 380 it is startWidth +
			// 80, hence the expected width + 40.
			int width = pixels(table.getColumnWidth(target));
			moveTo(380);
			assertEquals(width + 40, pixels(table.getColumnWidth(target)));
			// Only the dragged column changes; the first keeps the em width its attribute gave it.
			assertEquals("8em", table.getColumnWidth(table.getColumn(0)));
			// The mouseup cancels itself and defers removing the preview handler. Until that
			// deferred step runs, the resizer still cancels clicks, so the click right after it
			// leaves the sort list empty.
			Document.get().getBody().dispatchEvent(Document.get().createMouseUpEvent(0, 0, 0, 380, 10, false, false, false, false, 1));
			click(find(view, "div", "Target"));
			assertEquals("the click ending the drag does not sort", 0, table.getColumnSortList().size());

			// An always-true condition simply moves the next step onto a later timer tick, after
			// the deferred removal has run. From then on moves no longer resize, and a click on
			// the header sorts.
			await(() -> true, () -> {
				moveTo(500);
				assertEquals(width + 40, pixels(table.getColumnWidth(target)));
				click(find(view, "div", "Target"));
				assertEquals(1, table.getColumnSortList().size());
				assertSame(target, table.getColumnSortList().get(0).getColumn());
				finishTest();
			});
		});
	}

	/**
	 * Dispatched on the body rather than the handle, since the native preview handler sees every
	 * event wherever it is sent.
	 */
	private static void moveTo(int clientX) {
		Document.get().getBody().dispatchEvent(Document.get().createMouseMoveEvent(0, 0, 0, clientX, 10, false, false, false, false, 1));
	}

	/**
	 * Asserts the px unit, then strips it: "120px" gives 120.
	 */
	private static int pixels(String width) {
		assertTrue(width, width.endsWith("px"));
		return Integer.parseInt(width.substring(0, width.length() - 2));
	}

	/**
	 * Matches any div whose class contains "resizeHandle", which is part of the header's handle
	 * class, in document order.
	 */
	private static List<Element> handles(Element root) {
		List<Element> handles = new ArrayList<Element>();
		NodeList<Element> divs = root.getElementsByTagName("div");
		for (int i = 0; i < divs.getLength(); i++) {
			if (divs.getItem(i).getClassName().contains("resizeHandle")) {
				handles.add(divs.getItem(i));
			}
		}
		return handles;
	}
}
