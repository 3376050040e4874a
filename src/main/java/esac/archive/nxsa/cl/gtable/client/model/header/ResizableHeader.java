package esac.archive.nxsa.cl.gtable.client.model.header;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.AbstractCellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Event;

/**
 * Header showing a text, whose right edge the user drags to set the width of its column.
 * A click elsewhere in the header is left to the table, which sorts the column.
 */
public class ResizableHeader<T> extends Header<String> {

	private static final String HANDLE_CLASS = "gtable-resizeHandle";

	private final String text;
	private final AbstractCellTable<T> table;
	private final Column<T, ?> column;

	public ResizableHeader(String text, AbstractCellTable<T> table, Column<T, ?> column) {
		super(new HeaderCell());
		this.text = text;
		this.table = table;
		this.column = column;
	}

	@Override
	public String getValue() {
		return text;
	}

	@Override
	public void onBrowserEvent(Cell.Context context, Element elem, NativeEvent event) {
		Element target = Element.as(event.getEventTarget());
		if ("mousedown".equals(event.getType()) && target.hasClassName(HANDLE_CLASS)) {
			event.preventDefault();
			new ColumnResizer(elem.getOffsetWidth(), event.getClientX());
		} else {
			super.onBrowserEvent(context, elem, event);
		}
	}

	/**
	 * Follows the mouse from the press on the edge to its release, setting the column width.
	 */
	private class ColumnResizer implements Event.NativePreviewHandler {

		private final int startWidth;
		private final int startX;
		private final HandlerRegistration registration;

		ColumnResizer(int startWidth, int startX) {
			this.startWidth = startWidth;
			this.startX = startX;
			registration = Event.addNativePreviewHandler(this);
		}

		@Override
		public void onPreviewNativeEvent(Event.NativePreviewEvent preview) {
			NativeEvent event = preview.getNativeEvent();
			if ("mousemove".equals(event.getType())) {
				int width = Math.max(10, startWidth + event.getClientX() - startX);
				table.setColumnWidth(column, width, Style.Unit.PX);
				preview.cancel();
			} else if ("mouseup".equals(event.getType())) {
				preview.cancel();
				// stop following once the click that ends the drag has been kept from sorting the column
				Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
					@Override
					public void execute() {
						registration.removeHandler();
					}
				});
			} else if ("click".equals(event.getType())) {
				preview.cancel();
			}
		}
	}

	private static class HeaderCell extends AbstractCell<String> {

		public HeaderCell() {
			super("mousedown");
		}

		@Override
		public void render(Cell.Context context, String value, SafeHtmlBuilder sb) {
			sb.appendHtmlConstant("<div style=\"position:relative;padding-right:6px\">").appendEscaped(value)
					.appendHtmlConstant("<div class=\"" + HANDLE_CLASS + "\" style=\"position:absolute;top:0;right:-4px;width:8px;height:100%;cursor:col-resize\"></div></div>");
		}
	}
}
