/*
 * Header for a table column that keeps its own checkbox state and a caption. A browser change
 * event flips the stored value, then reports the column index and new value to a callback
 * registered through setChangeValue, before the checkbox cell handles the event itself. Rendering
 * writes the escaped caption ahead of the cell's own markup.
 */
package esac.archive.nxsa.cl.gtable.client.model.header;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasText;

public class CheckboxCellHeader extends Header<Boolean> implements HasText {

	private boolean value;
	private ChangeValue changeValue;
	private String text = "";

	public static interface ChangeValue {
		public void changedValue(int column, Boolean value);
	}

	public CheckboxCellHeader(CheckboxCell cell) {
		super(cell);
	}

	public Boolean getValue() {
		return value;
	}

	public void setText(String t) {
		if (t == null) {
			t = "";
		}
		this.text = t;
	}

	public String getText() {
		return this.text;
	}

	public void setChangeValue(ChangeValue changeValue) {
		this.changeValue = changeValue;
	}

	public void setValue(boolean val) {
		this.value = val;
	}

	public void onBrowserEvent(Cell.Context context, Element elem, NativeEvent event) {
		Event evt = Event.as(event);
		switch (evt.getTypeInt()) {
		case Event.ONCHANGE:
			// The value is toggled locally rather than read from the checkbox element, so it stays
			// in step only if setValue matches what the checkbox shows.
			value = (!value);
			if (changeValue != null) {
				changeValue.changedValue(context.getColumn(), value);
			}
			break;
		}
		super.onBrowserEvent(context, elem, event);
	}

	@Override
	public void render(Cell.Context context, SafeHtmlBuilder sb) {
		// appendEscaped returns the same builder, so the caption lands before the checkbox markup.
		super.render(context, sb.appendEscaped(text));
	}

}
