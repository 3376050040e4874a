package esac.archive.nxsa.cl.gtable.client.model.column;

import com.google.gwt.cell.client.ImageCell;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/***
 * Generic Class to show the image at a given URL in every row
 * @param <T>
 */
public class ImageURLColumn<T extends EntityLite> extends Column<T, String> {

    private String imageURL;

    public ImageURLColumn(String imageURL) {
        super(new ImageCell());
        this.imageURL = imageURL;
    }

    @Override
    public String getValue(T entity) {
        return imageURL;
    }
}
