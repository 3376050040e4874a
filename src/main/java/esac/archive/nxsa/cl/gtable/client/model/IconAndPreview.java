/*
 * Mutable pair of image sources for one table row: the small icon drawn in the cell and the larger
 * preview shown on hover. Either may be null.
 */
package esac.archive.nxsa.cl.gtable.client.model;

public class IconAndPreview {
	String icon;
	String iconPreview;
	
	public IconAndPreview(String icon, String iconPreview) {
		super();
		this.icon = icon;
		this.iconPreview = iconPreview;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconPreview() {
		return iconPreview;
	}

	public void setIconPreview(String iconPreview) {
		this.iconPreview = iconPreview;
	}
}
