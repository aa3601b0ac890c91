/*
 * Builds a tree of named nodes that can be navigated with a small path syntax. Children form a
 * doubly linked list from firstChild to lastChild with a running childCount. getChildren keeps a
 * Vector snapshot of them, and every insertion clears it. select takes one token per step and
 * resolves ".", "..", prefixed names and filters such as [n], [@key='v'] and [last()-n]. It then
 * continues from the chosen node with the remaining tokens.
 */
package TaldaDex;

import java.util.StringTokenizer;
import java.util.Vector;

public class PathNode extends TreeNode {
	private int childCount;
	private PathNode parent;
	/**
	 * NamespacedAttribute entries tested by hasAttribute.
	 */
	Vector conditions;
	private QualifiedName info;
	/**
	 * NamespaceDeclaration entries searched by getAttributeValue.
	 */
	Vector attributes;

	int line;
	int column;
	int offset;
	int length;

	private PathNode next;
	private PathNode previous;
	private PathNode firstChild;
	private PathNode lastChild;
	/**
	 * Snapshot built by getChildren. Linking a child clears it.
	 */
	Vector childCache;

	/**
	 * Text returned by getText, separate from info.name, which getName returns.
	 */
	String name;
	private boolean isRoot;

	public PathNode() {
		attributes = new Vector();
		conditions = new Vector();
		info = new QualifiedName();
		isRoot = true;
		name = "";
	}

	/**
	 * Sets the parent link only. The parent's list and count change only through appendChild.
	 */
	PathNode(PathNode parent, QualifiedName info, Vector conditions, Vector attributes, int line, int offset) {
		this.parent = parent;
		this.info = info;
		isRoot = false;
		this.conditions = conditions;
		this.attributes = attributes;
		this.line = line;
		this.offset = offset;
		this.name = "";
	}

	public String getName() {
		return info.name;
	}

	/**
	 * Recurses up to the root. A root r with child c gives "/r/c".
	 */
	public String getPath() {
		String basePath = "";

		if (parent != null) {
			basePath = parent.getPath();
		}

		return basePath + "/" + getName();
	}

	public PathNode getParent() {
		return parent;
	}

	public int getChildCount() {
		return childCount;
	}

	/**
	 * The same Vector is returned to every caller until an insertion clears it.
	 */
	public Vector getChildren() {
		if (childCache == null) {
			childCache = new Vector(childCount);
			PathNode child = firstChild;

			while (child != null) {
				childCache.add(child);
				child = child.next;
			}
		}

		return childCache;
	}

	/**
	 * Matches a declaration by prefix or by URI and returns its URI, checking this node and then
	 * each ancestor. Returns an empty string when nothing matches.
	 */
	public String getAttributeValue(String name) {
		for (int i = 0; i < attributes.size(); i++) {
			NamespaceDeclaration declaration = (NamespaceDeclaration) attributes.get(i);
			if (declaration.getPrefix().equals(name) || declaration.getUri().equals(name)) {
				return declaration.getUri();
			}
		}

		if (parent != null) {
			return parent.getAttributeValue(name);
		}

		return "";
	}

	public PathNode select(StringTokenizer st, boolean self) {
		PathNode result = null;
		// StringTokenizer.nextToken throws when no token is left, so the tokenizer must not be
		// empty.
		String name = st.nextToken();

		if (name.equals(".")) {
			result = this;
		} else if (name.equals("..")) {
			result = parent;
		} else {
			// Obtain expression part.
			int ix;
			String expr = "";

			if ((ix = name.indexOf("[")) > -1) {
				// Only the first bracket pair is read: "item[2]" gives name "item" and expr "2".
				expr = name.substring(ix + 1, name.indexOf("]", ix)).trim();
				name = name.substring(0, ix).trim();
			}

			// Check for scope part.
			if ((ix = name.indexOf(":")) != -1) {
				// If prefix p maps to U, then "p:item" becomes "U/item". An unknown prefix ends
				// the whole selection with null.
				String prefix = getAttributeValue(name.substring(0, ix).trim());

				if (prefix.length() == 0) {
					return null;
				}

				if (!prefix.endsWith("/")) {
					prefix += "/";
				}

				name = prefix + name.substring(ix + 1).trim();
			}

			// Validate item name.
			if (self && (name.length() > 0) && !matches(name)) {
				return null;
			}

			// Check for expression part.
			if ((expr.length() > 0) && ((firstChild != null) || self)) {

				if (isNumeric(expr)) {
					int index = parseInt(expr);

					// A node without children treats itself as position 1 only.
					if ((firstChild == null) && self) {
						if (index != 1) {
							return null;
						}
					} else {
						// Positions are 1-based and are checked against the total child count,
						// even when a name also filters.
						if ((index < 1) || (index > childCount)) {
							return null;
						}

						// Try to obtain the item specified by the index value.
						// If a name was present, use it as additional filter.
						if (!self) {
							if (name.length() == 0) {
								result = (PathNode) getChildren()
										.get(index
												- 1);
							} else {
								// Counts down only the matching children, so "item[2]" stops at
								// the second match. With fewer matches the walk runs off the end
								// and gives null.
								result = firstChild;

								while (result != null) {
									if (result.matches(name)) {
										index--;
									}

									if (index == 0) {
										break;
									}

									result = result.next;
								}
							}
						} else {
							if (index != 1) {
								return null;
							}
						}
					}
				} else if (expr.startsWith("@")) {
					String key = "";
					String value = "";

					// Obtain key and optional value to find.
					if ((ix = expr.indexOf("=", 1)) > 1) {
						key = expr.substring(1, ix).trim();
						ix++;

						// Skip the quotes around the value.
						int end = expr.length() - 1;
						// The quote character is taken from the last character. Runs of it are
						// stripped from both ends of the value.
						char quote = expr.charAt(end);

						if (quote == '"' || quote == '\'') {
							while ((ix <= end) && (expr.charAt(ix) == quote)) {
								ix++;
							}
						}

						char endQuote = expr.charAt(end);

						if (endQuote == '"' || endQuote == '\'') {
							while ((end >= ix) && (expr.charAt(end) == endQuote)) {
								end--;
							}
						}

						value = expr.substring(ix, end + 1).trim();
					} else {
						key = expr.substring(1).trim();
					}

					// Try to obtain the item specified by the key and value
					// pair.
					// If a name was present, use it as additional filter.
					if (!self) {
						// Takes the first child that matches both the name and the attribute. An
						// empty name matches any child.
						result = firstChild;

						while (result != null) {
							if (result.matches(name) && result
									.hasAttribute(key, value)) {
								break;
							}

							result = result.next;
						}
					} else {
						if (!hasAttribute(key, value)) {
							return null;
						}
					}

				} else {
					// Validate and apply last() function.
					if (!expr.startsWith("last()")) {
						return null;
					}

					int tent = 0;

					// Parse tent value.
					if ((ix = expr.indexOf("-")) > -1) {
						expr = expr.substring(ix + 1).trim();

						if (isNumeric(expr)) {
							tent = parseInt(expr);
						} else {
							return null;
						}

					}

					// Try to obtain the item specified by the index value.
					// If a name was present, use it as additional filter.
					result = lastChild;

					// The walk goes backward from lastChild and skips children that do not match.
					while (result != null) {
						if (result.matches(name)) {
							if (tent == 0) {
								break;
							}

							tent--;
						}

						result = result.previous;
					}
				}
			} else if (!self) {
				// Locate item name in the children
				result = firstChild;

				// A plain step takes the first child whose name matches, or null.
				while (result != null) {
					if (result.matches(name)) {
						break;
					}

					result = result.next;
				}
			}
		}

		// Prepare result if this is the first step.
		if (self) {
			// On the first step the result is always this node, replacing even ".." or any earlier
			// lookup. Filters there only decide between this node and null.
			result = this;
		}

		// Go recursively for next part.
		if (st.hasMoreTokens() && (result != null)) {
			// Later tokens resolve from the chosen node with self false. A null result stops the
			// walk.
			return result.select(st, false);
		}

		return result;
	}

	public boolean matches(String name) {
		// An empty name or "*" matches any node. Other names are checked against the qualified
		// name.
		if ((name.length() == 0) || name.equals("*")) {
			return true;
		}

		return info.matches(name);
	}

	/**
	 * True for the empty string, which parseInt turns into 0.
	 */
	private static boolean isNumeric(String value) {
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Unsigned digits only: "12" gives 12, and values beyond the int range wrap around.
	 */
	private static int parseInt(String value) {
		int result = 0;

		for (int i = 0; i < value.length(); i++) {
			result = (result * 10) + (value.charAt(i) - '0');
		}

		return result;
	}

	/**
	 * "ns:attr" limits the match to prefix ns, while a bare name matches any prefix. Name and
	 * value must match exactly.
	 */
	public boolean hasAttribute(String attrName, String attrValue) {
		String ns = "";
		int ix = attrName.indexOf(":");

		if (ix >= 0) {
			ns = attrName.substring(0, ix);
			attrName = attrName.substring(ix + 1);
		}

		for (int i = 0; i < conditions.size(); i++) {
			NamespacedAttribute attribute = (NamespacedAttribute) conditions.elementAt(i);

			if (((ns.length() <= 0) || attribute.getPrefix().equals(ns)) && attribute.getName().equals(attrName)
					&& attribute.getValue().equals(attrValue)) {
				return true;
			}
		}

		return false;
	}

	public void appendChild(PathNode child) {
		child.parent = this;
		// The child goes after the current last child.
		linkChild(lastChild, child);
	}

	private void linkChild(PathNode prev, PathNode child) {
		// The count is raised before placement. With an empty list, or a null prev, the child is
		// placed first through addFirst.
		childCount++;

		if ((firstChild == null) || (lastChild == null) || (prev == null)) {
			addFirst(child);
		} else {
			PathNode tempNext = prev.next;
			prev.next = child;
			child.previous = prev;
			child.next = tempNext;

			// Inserting after the old tail makes the new child the last one.
			if (tempNext == null) {
				lastChild = child;
			}

			childCache = null;
		}
	}

	private void addFirst(PathNode child) {
		// In an empty list the child becomes both first and last. Otherwise it is prepended.
		if (firstChild == null) {
			lastChild = child;
			firstChild = child;
			child.next = null;
			child.previous = null;
		} else {
			child.next = firstChild;
			firstChild.previous = child;
			firstChild = child;
		}

		childCache = null;
	}

	public PathNode findChild(String name) {
		PathNode child = firstChild;

		while (child != null) {
			if (child.matches(name)) {
				return child;
			}

			child = child.next;
		}

		return null;
	}

	/**
	 * Zero-based. An index past the end gives null, and a negative index gives the first child.
	 */
	public PathNode childAt(int index) {
		PathNode child = firstChild;

		while ((index-- > 0) && (child != null)) {
			child = child.next;
		}

		return child;
	}

	public String getText() {
		return name.toString();
	}

	public void setName(String value) {
		this.name = value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
