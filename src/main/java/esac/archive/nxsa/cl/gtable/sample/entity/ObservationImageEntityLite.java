/*
 * Declares the observation image attributes, each an id, label, literal type and mostly a column
 * width, and gathers all four into the static attributes list. ObservationEntityLite reuses the
 * two icon constants in its own list.
 */
package esac.archive.nxsa.cl.gtable.sample.entity;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ObservationImageEntity Lite.
 */
public final class ObservationImageEntityLite extends EntityLite {
	
	/** Constant OBSERVATION_OID_ATTRIBUTE. */
	public static final AttributeLite OBSERVATION_OID_ATTRIBUTE = new AttributeLite(
			"OBSERVATION_IMAGE__OBSERVATION_OID", "Obs.OID",
			AttributeLite.LiteralType.LONG);
	
	/** Constant POSTCARD_LOCATION_ATTRIBUTE. */
	public static final AttributeLite POSTCARD_LOCATION_ATTRIBUTE = new AttributeLite(
			"OBSERVATION_IMAGE__POSTCARD_LOCATION", "Postcard",
			AttributeLite.LiteralType.STRING).setColumnWidth(8);
	
	/** Constant ICON_ATTRIBUTE. */
	public static final AttributeLite ICON_ATTRIBUTE = new AttributeLite(
			"OBSERVATION_IMAGE__ICON", "ICON", AttributeLite.LiteralType.STRING).setColumnWidth(5);
	
	/** Constant ICON_PREVIEW_ATTRIBUTE. */
	public static final AttributeLite ICON_PREVIEW_ATTRIBUTE = new AttributeLite(
			"OBSERVATION_IMAGE__ICON_PREVIEW", "ICON_PREVIEW", AttributeLite.LiteralType.STRING).setColumnWidth(5);
	
	
	/** Constant attributes. */
	public static final List<AttributeLite> attributes = new ArrayList<AttributeLite>();
	static {
		// List order is column order for a model such as ExposureTestTableColumnModel, which
		// builds one column per attribute in sequence. Both ids containing ICON become image
		// columns there.
		attributes.add(OBSERVATION_OID_ATTRIBUTE);
		attributes.add(POSTCARD_LOCATION_ATTRIBUTE);
		attributes.add(ICON_ATTRIBUTE);
		attributes.add(ICON_PREVIEW_ATTRIBUTE);
	}
	

	/**
	 * Protected and empty, as in ObservationEntityLite, so callers cannot create instances with
	 * new.
	 */
	protected ObservationImageEntityLite() {	
	}

}
