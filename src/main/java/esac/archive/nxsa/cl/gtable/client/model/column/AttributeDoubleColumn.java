/*
 * Shows a numeric attribute, right-aligned, by parsing the entity's stored string into a Double. A
 * NumberCell then formats it, using its default format or the one passed to the second
 * constructor. The view name and literal type are only stored and returned.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.NumberCell;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/***
 * Generic Class to add any Rendering Numeric type
 * @param <E>
 */
public class AttributeDoubleColumn<E extends EntityLite> extends AbstractAttributeColumn<E, Number> {

    private String attributeId;
    private String viewName;
    private AttributeLite.LiteralType type;

    public AttributeDoubleColumn(String attributeId, String viewName, AttributeLite.LiteralType type) {
        super(new NumberCell());
        this.attributeId = attributeId;
        this.viewName = viewName;
        this.type = type;
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
    }

    public AttributeDoubleColumn(String attributeId, String viewName, AttributeLite.LiteralType type, NumberFormat numberFormat) {
        super(new NumberCell(numberFormat));
        this.attributeId = attributeId;
        this.viewName = viewName;
        this.type = type;
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
    }

    public String getViewName() {
        return viewName;
    }

    @Override
    public String getAttributeId() {
        return attributeId;
    }

    public AttributeLite.LiteralType getType() {
        return type;
    }

    /**
     * The return type narrows the declared Number to Double. For example "3.25" gives 3.25, while
     * a missing value or exactly "null" gives null.
     */
    @Override
    public Double getValue(E entity) {
        String stringValue = entity.getValue(attributeId);
        if (stringValue != null && !"null".equals(stringValue)) {
            // Text that is not a number makes parseDouble throw NumberFormatException. The check
            // above is case-sensitive, so "NULL" reaches this call and throws too.
            return Double.parseDouble(stringValue);
        }
        return null;
    }
}
