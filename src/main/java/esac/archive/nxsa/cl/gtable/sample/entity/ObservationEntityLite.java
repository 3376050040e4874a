/*
 * Declares the observation attributes a table can show, each pairing an attribute id with a label,
 * a literal type and mostly a column width. The static attributes list collects a default subset
 * of five, two of them taken from ObservationImageEntityLite. The download level is not a Java
 * field: the native JSNI accessors read and write a downloadLevel property directly on this
 * object.
 */
package esac.archive.nxsa.cl.gtable.sample.entity;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ObservationEntity Lite.
 */
public final class ObservationEntityLite extends EntityLite {
	
	/**
	 * Unlike the others, this attribute has no setColumnWidth call, so it keeps whatever width
	 * AttributeLite sets by default. The chained setColumnWidth calls elsewhere return the
	 * attribute itself, which is what gets stored.
	 */
	public static final AttributeLite OBSERVATION_OID_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__OBSERVATION_OID", "Obs.OID",
			AttributeLite.LiteralType.LONG);
	
	public static final AttributeLite OBSERVATION_ID_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__OBSERVATION_ID", "Obs.ID",
			AttributeLite.LiteralType.STRING).setColumnWidth(8);
	
	public static final AttributeLite REVOLUTION_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__REVOLUTION", "Rev", AttributeLite.LiteralType.STRING)
			.setColumnWidth(4);
	
	
	/**
	 * ObservationTableColumnModel shows this one through a date column with a fixed day pattern,
	 * passing DATE itself rather than reading this type.
	 */
	public static final AttributeLite PROPRIETARY_END_DATE_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__PROPRIETARY_END_DATE", "Prop.End Date", AttributeLite.LiteralType.DATE)
			.setColumnWidth(8);
	
	public static final AttributeLite RA_NOM_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__RA_NOM", "RA", AttributeLite.LiteralType.STRING).setColumnWidth(8);

	public static final AttributeLite DEC_NOM_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__DEC_NOM", "DEC", AttributeLite.LiteralType.STRING).setColumnWidth(8);
	
	public static final AttributeLite START_UTC_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__START_UTC", "Start Time", AttributeLite.LiteralType.DATE).setColumnWidth(8);
	
	public static final AttributeLite END_UTC_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__END_UTC", "End Time", AttributeLite.LiteralType.DATE).setColumnWidth(8);
	
	public static final AttributeLite DURATION_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__DURATION", "Duration", AttributeLite.LiteralType.LONG).setColumnWidth(4);
	
	public static final AttributeLite TARGET_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__TARGET", "Target", AttributeLite.LiteralType.STRING).setColumnWidth(8);
	
	public static final AttributeLite LII_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__LII", "LII", AttributeLite.LiteralType.DOUBLE).setColumnWidth(8);

	public static final AttributeLite BII_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__BII", "BII", AttributeLite.LiteralType.DOUBLE).setColumnWidth(8);
	
	public static final AttributeLite ODF_VERSION_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__ODF_VERSION", "ODF ver.",	AttributeLite.LiteralType.STRING).setColumnWidth(5);
	
	public static final AttributeLite PPS_VERSION_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__PPS_VERSION",	"PPS Version", AttributeLite.LiteralType.STRING).setColumnWidth(8);
	
	public static final AttributeLite DISTANCE_EQUATORIAL_FUNCTION_ATTRIBUTE = new AttributeLite(
			"OBSERVATION__DISTANCE_EQUATORIAL",	"Distance", AttributeLite.LiteralType.STRING).setColumnWidth(8);
	
	/**
	 * Only five attributes are listed here. The other constants are still reachable by direct
	 * reference, as ObservationTableColumnModel does with PROPRIETARY_END_DATE, RA_NOM and
	 * DEC_NOM.
	 */
	public static final List<AttributeLite> attributes = new ArrayList<AttributeLite>();
	static {
		attributes.add(OBSERVATION_OID_ATTRIBUTE);
		attributes.add(OBSERVATION_ID_ATTRIBUTE);
		attributes.add(REVOLUTION_ATTRIBUTE);
		// Reading these fields first runs ObservationImageEntityLite's static initialization,
		// which never refers back to this class, so both values are already set when they are
		// added.
		attributes.add(ObservationImageEntityLite.ICON_ATTRIBUTE);
		attributes.add(ObservationImageEntityLite.ICON_PREVIEW_ATTRIBUTE);
	}

	/**
	 * Protected and empty, so callers cannot create instances with new.
	 */
	protected ObservationEntityLite() {
	}
	
    /**
     * Gets the download level.
     *
     * @return the download level
     */
    public final native String getDownloadLevel() /*-{
        return this.downloadLevel;
    }-*/;

    
    /**
     * Sets the download level.
     *
     * @param downloadLevel the new download level
     */
    public final native void setDownloadLevel(String downloadLevel) /*-{	
        this.downloadLevel = downloadLevel;
    }-*/;

}
