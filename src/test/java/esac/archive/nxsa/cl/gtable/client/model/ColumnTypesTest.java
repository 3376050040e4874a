/*
 * Checks what each column class renders. The given columns are placed, each under a TextHeader
 * named h0, h1 and so on, in a TableView whose column model just returns that list. Three fixed
 * JSON rows are then loaded: the first has every attribute, the second has nulls, and the third
 * has a negative RA and the icon value PROPRIETARY_IMAGE. Cells are read back from the DataGrid's
 * row elements by row and column index, and images through the src of their first img. Several
 * tests put same-named classes from two packages side by side to compare their output.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.ImageElement;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.GTableTestCase;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeClickableLinkColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeDateColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeDoubleColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeIconAndPreviewURLColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeImageColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.AttributeTextColumn;
import esac.archive.nxsa.cl.gtable.client.model.column.ImageURLColumn;
import esac.archive.nxsa.cl.gtable.client.view.TableView;

import java.util.ArrayList;
import java.util.List;

/** The cells of each column type, shown by TableView. */
public class ColumnTypesTest extends GTableTestCase {

	/**
	 * Row indexes 0, 1 and 2 carry identifiers "1", "2" and "3". Only the first row has PREVIEW
	 * and URL_PREVIEW, which the mouse-over test relies on.
	 */
	private static final String ROWS = "[{\"identifier\": \"1\", \"ID\": \"0100240101\", \"DATE\": \"2003-04-30 01:25:25.0\", \"RA\": \"45.5\", "
			+ "\"ICON\": \"QUJD\", \"PREVIEW\": \"REVG\", \"URL_ICON\": \"/icon.png\", \"URL_PREVIEW\": \"/preview.png\"},"
			+ "{\"identifier\": \"2\", \"ID\": \"0100240201\", \"DATE\": null, \"RA\": null, \"ICON\": null, \"URL_ICON\": null},"
			+ "{\"identifier\": \"3\", \"ID\": \"0100240301\", \"DATE\": \"2010-12-31 23:59:59.0\", \"RA\": \"-2\", \"ICON\": \"PROPRIETARY_IMAGE\", \"URL_ICON\": null}]";

	private TableView<EntityLite> view;
	/**
	 * This same list is returned by the anonymous model's getColumns, so whatever show adds here
	 * is what the table displays.
	 */
	private final List<TableColumn<EntityLite>> columns = new ArrayList<TableColumn<EntityLite>>();

	private void show(Column<EntityLite, ?>... shown) {
		for (Column<EntityLite, ?> column : shown) {
			// The header index is taken before adding, so the first column gets "h0" and the
			// second "h1".
			columns.add(new TableColumn<EntityLite>(column, new TextHeader("h" + columns.size())));
		}
		view = new TableView<EntityLite>(40, false);
		view.setSize("800px", "300px");
		view.setColumnModel(new AbstractTableColumnModel<EntityLite>(null) {
			@Override
			public List<TableColumn<EntityLite>> getColumns() {
				return columns;
			}
		});
		RootPanel.get().add(view);
		// The count is set before the data so the three rows from setData, starting at index 0,
		// fill indexes 0 to 2.
		view.setRowCount(3);
		view.setData(0, rows(ROWS));
	}

	/**
	 * row indexes the DataGrid's rendered rows and column indexes the cells within that row, both
	 * from 0.
	 */
	private Element cell(int row, int column) {
		DataGrid<EntityLite> table = view.getTable();
		return table.getRowElement(row).getCells().getItem(column);
	}

	private String image(int row, int column) {
		// Reads only the first img of the cell, as the resolved src.
		return ImageElement.as(cell(row, column).getElementsByTagName("img").getItem(0)).getSrc();
	}

	/**
	 * Traced: "2003-04-30 01:25:25.0" with "dd/MM/yyyy HH:mm" gives "30/04/2003 01:25", and "0.00"
	 * turns "45.5" into "45.50" and "-2" into "-2.00". Null values render as empty text. The
	 * model-package AttributeDoubleColumn in column 3 is checked only on the null row.
	 */
	public void testTextDateAndNumberFormats() {
		show(new AttributeTextColumn<EntityLite>("ID", "Obs.ID", AttributeLite.LiteralType.STRING),
				new AttributeDateColumn<EntityLite>("DATE", "Date", AttributeLite.LiteralType.DATE, DateTimeFormat.getFormat("dd/MM/yyyy HH:mm")),
				new AttributeDoubleColumn<EntityLite>("RA", "RA", AttributeLite.LiteralType.DOUBLE, NumberFormat.getFormat("0.00")),
				new esac.archive.nxsa.cl.gtable.client.model.AttributeDoubleColumn<EntityLite>("RA", "RA", AttributeLite.LiteralType.DOUBLE));
		assertEquals("0100240101", cell(0, 0).getInnerText());
		assertEquals("30/04/2003 01:25", cell(0, 1).getInnerText());
		assertEquals("", cell(1, 1).getInnerText());
		assertEquals("31/12/2010 23:59", cell(2, 1).getInnerText());
		assertEquals("45.50", cell(0, 2).getInnerText());
		assertEquals("", cell(1, 2).getInnerText());
		assertEquals("-2.00", cell(2, 2).getInnerText());
		assertEquals("", cell(1, 3).getInnerText());
	}

	/**
	 * Clicking the link in row index 1 must call the updater with index 1, value "0100240201" and
	 * identifier "2", which are joined as "1 0100240201 2".
	 */
	public void testClickableLinkRunsItsFieldUpdater() {
		final List<String> clicked = new ArrayList<String>();
		AttributeClickableLinkColumn<EntityLite> link = new AttributeClickableLinkColumn<EntityLite>("ID");
		link.setFieldUpdater(new FieldUpdater<EntityLite, String>() {
			@Override
			public void update(int index, EntityLite object, String value) {
				clicked.add(index + " " + value + " " + object.getIdentifier());
			}
		});
		show(link);
		click(cell(1, 0).getElementsByTagName("a").getItem(0));
		assertEquals("[1 0100240201 2]", clicked.toString());
	}

	/**
	 * Icon columns turn the ICON value into a jpg data URL. Rows with a null icon and with
	 * PROPRIETARY_IMAGE get two different built-in images that share the prefix checked here.
	 * ImageURLColumn shows the same fixed URL in every row, including row 2.
	 */
	public void testImagesAndTheirPlaceholders() {
		show(new AttributeImageColumn<EntityLite>("ICON"),
				new ImageURLColumn<EntityLite>("/fixed.png"),
				new esac.archive.nxsa.cl.gtable.client.model.column.IconAndPreviewColumn<EntityLite>("ICON", "PREVIEW", "Icon", AttributeLite.LiteralType.STRING),
				new AttributeIconAndPreviewURLColumn<EntityLite>("URL_ICON", "URL_PREVIEW"),
				new esac.archive.nxsa.cl.gtable.client.model.IconAndPreviewColumn<EntityLite>("ICON", "PREVIEW", "Icon", AttributeLite.LiteralType.STRING));
		assertEquals("data:image/jpg;base64,QUJD", image(0, 0));
		assertTrue(image(2, 1).endsWith("/fixed.png"));
		assertEquals("data:image/jpg;base64,QUJD", image(0, 2));
		String notAvailable = image(1, 2);
		String proprietary = image(2, 2);
		assertTrue(notAvailable.startsWith("data:image/jpg;base64,/9j/"));
		assertTrue(proprietary.startsWith("data:image/jpg;base64,/9j/"));
		assertFalse(notAvailable.equals(proprietary));
		assertTrue(image(0, 3).endsWith("/icon.png"));
		assertTrue(image(1, 3).startsWith("data:image/jpg;base64,/9j/"));
		assertEquals("data:image/jpg;base64,QUJD", image(0, 4));
		assertTrue("the oldest icon column has no placeholder", image(1, 4).endsWith("null"));
	}

	/**
	 * A mouseover on an icon must show a PopupPanel whose img holds the PREVIEW value, and a
	 * mouseout must hide it again.
	 */
	public void testPreviewPopsUpOnMouseOverAndHidesOnMouseOut() {
		show(new esac.archive.nxsa.cl.gtable.client.model.column.IconAndPreviewColumn<EntityLite>("ICON", "PREVIEW", "Icon", AttributeLite.LiteralType.STRING),
				new AttributeIconAndPreviewURLColumn<EntityLite>("URL_ICON", "URL_PREVIEW"));
		Element icon = cell(0, 0).getElementsByTagName("img").getItem(0);
		icon.dispatchEvent(Document.get().createMouseOverEvent(0, 0, 0, 100, 100, false, false, false, false, 0, null));
		PopupPanel preview = shownPopup();
		assertEquals("data:image/jpg;base64,REVG", ImageElement.as(preview.getElement().getElementsByTagName("img").getItem(0)).getSrc());
		icon.dispatchEvent(Document.get().createMouseOutEvent(0, 0, 0, 100, 100, false, false, false, false, 0, null));
		assertFalse(preview.isShowing());

		// The earlier popup is already hidden, so finding none showing means the placeholder in
		// row index 1, whose URL_ICON is null, opened no preview.
		cell(1, 1).getElementsByTagName("img").getItem(0).dispatchEvent(Document.get().createMouseOverEvent(0, 0, 0, 100, 100, false, false, false, false, 0, null));
		assertNull("no preview for a placeholder", shownPopup());
		Element urlIcon = cell(0, 1).getElementsByTagName("img").getItem(0);
		urlIcon.dispatchEvent(Document.get().createMouseOverEvent(0, 0, 0, 100, 100, false, false, false, false, 0, null));
		assertTrue(ImageElement.as(shownPopup().getElement().getElementsByTagName("img").getItem(0)).getSrc().endsWith("/preview.png"));
	}

	/**
	 * A shown PopupPanel is attached to RootPanel.get(), so scanning its children finds it.
	 * Returns the first one showing, or null.
	 */
	private static PopupPanel shownPopup() {
		for (Widget widget : RootPanel.get()) {
			if (widget instanceof PopupPanel && ((PopupPanel) widget).isShowing()) {
				return (PopupPanel) widget;
			}
		}
		return null;
	}
}
