package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class ImageColumn<E extends EntityLite> extends Column<E, String> {
    
    private String attributeName;
    private String viewName;
    private AttributeLite.LiteralType type;

    public ImageColumn(String attributeName, String viewName, AttributeLite.LiteralType type) {
        super(new Base64ImageCell());
        this.attributeName = attributeName;
        this.viewName = viewName;
        this.type = type;
    }
    
    @Override
    public String getValue(E entity) {
		String src = "data:image/jpg;base64," + entity.getValue( this.attributeName );
		return src;
    }

	private static class Base64ImageCell extends ClickableTextCell {
	    public void render(Cell.Context context, String value, SafeHtmlBuilder sb) {
	      if (value != null) {
	      	sb.appendHtmlConstant("<img src=\""+ SafeHtmlUtils.htmlEscape(value) + "\" />"); 
	      }
	    }
	}
}
