package esac.archive.absi.interfaces.ifcs.web.model.client;

/**
 * Stand-in for the archive's AttributeLite (esac.archive.absi, not served by
 * any registry): the description of one attribute of an entity.
 */
public class AttributeLite {

	public enum LiteralType {
		LONG, STRING, DATE, DOUBLE
	}

	private String attributeId;
	private String name;
	private LiteralType type;
	private String columnName;
	private int columnWidth;

	public AttributeLite(String attributeId, String name, LiteralType type) {
		this.attributeId = attributeId;
		this.name = name;
		this.type = type;
	}

	public AttributeLite setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
		return this;
	}

	public String getAttributeId() {
		return attributeId;
	}

	public String getName() {
		return name;
	}

	public LiteralType getType() {
		return type;
	}

	/**
	 * Gets the column header, null when the attribute's name is used.
	 */
	public String getColumnName() {
		return columnName;
	}

	public int getColumnWidth() {
		return columnWidth;
	}
}
