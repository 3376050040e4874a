/*
 * Shows one named attribute of each entity as a GWT table column. getValue reads the attribute
 * from the row's entity, and the nested cell renders that text as an HTML-escaped anchor.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class ClickableLinkColumn<E extends EntityLite> extends Column<E, String> {
	
	/**
	 * Key passed to entity.getValue for every row, so it decides which attribute this column
	 * shows.
	 */
	private String attributeName;
	@SuppressWarnings("unused")
	private String viewName;
	@SuppressWarnings("unused")
	private AttributeLite.LiteralType type;

	public ClickableLinkColumn(String attributeName, String viewName, AttributeLite.LiteralType type) {
		
		// Each column gets its own cell instance, and that cell's ClickableTextCell base supplies
		// the click handling.
		super(new MyClickableCell());
		
		this.attributeName = attributeName;
		this.viewName = viewName;
		this.type = type;
	}

	@Override
	public String getValue(E entity) {
		
		Log.debug("Inside getValue(E entity)");
		Log.debug("Getting value from entity for attr: "+attributeName);
		
		// May be null, which the cell then renders as nothing.
		String value = entity.getValue(attributeName);
		Log.debug("value is -> ["+value+"]");
		return value;
		
	}
	
	private static class MyClickableCell extends ClickableTextCell {

		@Override
		public void render(Cell.Context context,
				String value, SafeHtmlBuilder sb) {

			// A null value appends no markup, so the table cell stays empty.
			if(value != null){
				// the onclick handler keeps the link from navigating
				sb.appendHtmlConstant("<a href=\"\" onclick=\"return false\">"+SafeHtmlUtils.htmlEscape(value)+"</a>");
			}
			
		}
	}


}
