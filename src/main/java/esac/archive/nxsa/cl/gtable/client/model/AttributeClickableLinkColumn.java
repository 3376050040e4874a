/*
 * Shows one entity attribute as link-styled text that never navigates away. The entity's raw
 * string is the cell value, and a click goes to whatever updater the column supplies.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeClickableLinkColumn<E extends EntityLite> extends AbstractAttributeColumn<E, String> {
    
    private String attributeId;
    private String viewName;
    private AttributeLite.LiteralType type;
    
    public AttributeClickableLinkColumn(String attributeId, String viewName, AttributeLite.LiteralType type) {
        super(new MyClickableCell());
        this.attributeId = attributeId;
        this.viewName = viewName;
        this.type = type;
    }

    @Override
    public String getValue(E entity) {
    	return entity.getValue(this.attributeId);
    }
    
	/**
	 * Renders the escaped value inside an anchor whose href is empty and whose onclick returns
	 * false, so the browser stays on the page while ClickableTextCell still receives the click. A
	 * null value renders nothing at all.
	 */
	private static class MyClickableCell extends ClickableTextCell {
	    public void render(Cell.Context context, String value, SafeHtmlBuilder sb) {
	      if (value != null) {
	        sb.appendHtmlConstant("<a href=\"\" onclick=\"return false\">" + SafeHtmlUtils.htmlEscape(value) + "</a>");
	      }
	    }
	}
	
	@Override
	public String getAttributeId() {
		return this.attributeId;
	}
}
