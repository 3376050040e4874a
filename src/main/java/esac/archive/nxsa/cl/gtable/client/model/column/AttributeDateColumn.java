/*
 * Shows a date attribute, centered, by parsing the entity's stored string into a Date that a
 * DateCell formats for display. Parsing always uses the shared static pattern. The DateTimeFormat
 * passed to the second constructor changes only how the cell displays the date.
 */
package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.DateCell;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.Date;

/***
 * Generic Class to add any Rendering Date type
 * @param <E>
 */
public class AttributeDateColumn<E extends EntityLite> extends AbstractAttributeColumn<E, Date> {

    private String attributeId;
    private String viewName;
    private AttributeLite.LiteralType type;
    /**
     * Every stored value must match this pattern, in which kk is the hour of day counted from 1 to
     * 24. A string in any other layout makes parse throw.
     */
    private static DateTimeFormat originalFormat = DateTimeFormat.getFormat("yyyy-MM-dd kk:mm:ss.S");

    public AttributeDateColumn(String attributeId, String viewName, AttributeLite.LiteralType type) {
        super(new DateCell());
        this.attributeId = attributeId;
        this.viewName = viewName;
        this.type = type;
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    }

    public AttributeDateColumn(String attributeId, String viewName, AttributeLite.LiteralType type, DateTimeFormat dateTimeFormat) {
        super(new DateCell(dateTimeFormat));
        this.attributeId = attributeId;
        this.viewName = viewName;
        this.type = type;
        setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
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

    @Override
    public Date getValue(E entity) {
        String dateString = entity.getValue(attributeId);
        // A missing value and the exact text "null" both yield null, which the DateCell renders as
        // an empty cell.
        if (dateString != null && !"null".equals(dateString)) {
            return originalFormat.parse(dateString);
        }
        return null;
    }
}
