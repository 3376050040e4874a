/*
 * Table header that holds a checkbox with a text label and keeps its own checked state. Each
 * browser change event flips that state, reports the column index and the new value to an optional
 * listener, and then lets the base header handle the event.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasText;

/**
 * CheckboxCellHeader that allows one to use a client provided input box as header component.
 */
public class CheckboxCellHeader extends Header<Boolean> implements HasText {
    
	/**
	 * Starts false and changes only by being toggled in onBrowserEvent; it is never read back from
	 * the input element.
	 */
	private boolean value;
	private ChangeValue changeValue;
	private String text = "";
	
	public CheckboxCellHeader(CheckboxCell cell) {
		super(cell);
	}
  
  
	@Override
	public Boolean getValue() {
		return value;
	}
	
    @Override
    public void setText(String text) {
      if (text == null) {
        // Null is stored as empty text, so render always appends a string.
        text = "";
      }
      this.text = text;
    }

    @Override
    public String getText() {
      return this.text;
    }
    
    public void setChangeValue(ChangeValue changeValue) {
    	this.changeValue = changeValue;
    }
    
    public interface ChangeValue {
    	public void changedValue(int column, Boolean value);
    }
    
    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, NativeEvent event) {
    	Event evt = Event.as(event);
    	int eventType = evt.getTypeInt();
    	switch( eventType ) {
    		case Event.ONCHANGE:
    			value = !this.value;
    			if (changeValue != null) {
    				changeValue.changedValue(context.getColumn(), this.value);
    			}
    			break;
    		default:
    			break;
    	}
    	super.onBrowserEvent(context, elem, event);
    }
    

    @Override
    public void render(Cell.Context context, SafeHtmlBuilder sb) {
      // appendEscaped returns the same builder, so the escaped label is written first and the base
      // render adds the checkbox markup after it.
      super.render(context, sb.appendEscaped(this.text));
    }
  }
