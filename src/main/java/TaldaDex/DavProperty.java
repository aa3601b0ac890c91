/*
 * Holds one WebDAV property: its namespace, name, an integer type code, value, language and
 * description, each read and replaced through its own getter and setter.
 */
package TaldaDex;

/**
 * A WebDAV property name and its value.
 *
 */
public class DavProperty extends CloneableElement {
	private String namespace;
	private String name;
	/**
	 * Integer type code taken from the constructor's sqltype argument; 0 when one of the shorter
	 * constructors is used.
	 */
	private int type;
	private String value;
	private String language;
	private String description;

	public DavProperty() {
		// Defaults to the "DAV:" namespace, type 0 and empty strings rather than nulls, so getters
		// return non-null values until a setter stores null.
		this("DAV:", "", 0, "", "", "");
	}

	public DavProperty(String name) {
		this("DAV:", name, 0, "", "", "");
	}

	public DavProperty(String nspace, String name, int sqltype, String val, String lang, String desc) {
		namespace = nspace;
		this.name = name;
		type = sqltype;
		value = val;
		language = lang;
		description = desc;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getLanguage() {
		return language;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Relies entirely on the superclass's clone; only the return type and the declared
		// exception are kept here.
		return super.clone();
	}
}
