/*
 * Represents one XML attribute as a local name, scope, prefix and value. Equality has two modes:
 * against a String it compares names, with or without prefix, and against another attribute it
 * compares scope and local name. toString renders the attribute as prefix:name="value".
 */
package TaldaDex;

public class NamespacedAttribute extends XmlNode {
	String name;
	String scope;
	String prefix;
	String value;

	public NamespacedAttribute(String name, String scope, String prefix, String value) {
		this.name = name;
		this.scope = scope;
		this.prefix = prefix;
		this.value = value;
	}

	public NamespacedAttribute() {
		this.name = "";
		this.scope = "";
		this.prefix = "";
		this.value = "";
	}

	public String getName() {
		return this.name;
	}

	public String getScope() {
		return this.scope;
	}

	public void setScope(String value) {
		this.scope = value;
	}

	public String getPrefix() {
		return this.prefix;
	}

	public String getValue() {
		return this.value;
	}
	
	public boolean matchesName(String name) {
		// A colon after the first character means the caller passed a prefixed name, so
		// prefix:name must match; a colon at index 0 falls through to the plain-name comparison.
		if (name.indexOf(":") > 0) {
			return name.equals(this.prefix + ":" + this.name);
		} else {
			return name.equals(this.name);
		}
	}

	@Override
	public boolean equals(Object o) {
		// A String argument is compared through matchesName, so comparing with "id" or "x:id" both
		// work.
		if (o instanceof String) {
			return this.matchesName((String)o);
		} else if (o instanceof NamespacedAttribute) {
			NamespacedAttribute other = (NamespacedAttribute)o;
			// Prefix and value are ignored, so two attributes with the same scope and local name
			// are equal even when their values differ.
			return this.scope.equals(other.scope) && this.name.equals(other.name);
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// Hashes scope and local name, matching the fields compared in equals.
		return java.util.Objects.hash(this.scope, this.name);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// An empty prefix writes no colon. For prefix x, name id and value a"b the output is
		// x:id='a"b'.
		if (this.prefix.length() > 0) {
			sb.append(this.prefix + ":");
		}

		// use single quotes when the value itself contains a double quote
		char quote = this.value.indexOf("\"") >= 0 ? '\'' : '"';
		sb.append(this.name + "=" + quote + this.value + quote);
		return sb.toString();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
