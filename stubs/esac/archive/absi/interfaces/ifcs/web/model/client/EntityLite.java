package esac.archive.absi.interfaces.ifcs.web.model.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * Stand-in for the archive's EntityLite (esac.archive.absi, not served by any
 * registry): one result row, a JSON object keyed by attribute id.
 */
public class EntityLite extends JavaScriptObject {

	protected EntityLite() {
	}

	/**
	 * Gets the value of an attribute as a string, "null" for a missing or null value.
	 */
	public final native String getValue(String attributeId) /*-{
		var value = this[attributeId];
		return (value === undefined || value === null) ? "null" : String(value);
	}-*/;

	/**
	 * Gets the key of the row.
	 */
	public final native String getIdentifier() /*-{
		return String(this.identifier);
	}-*/;
}
