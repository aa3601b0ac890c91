package TaldaDex;

/**
 * One step of a path PathMatcher compiles: an element name ("*" any element, "**" any element at
 * any depth below) with an optional predicate ([n] the n-th element of that name under its
 * parent, [@attr] or [@attr='value'] an attribute), or an attribute step "@attr".
 */
public class PathStep
{
	private String name;
	private boolean attributeStep;
	private int index;
	private String attrName;
	private String attrValue;

	public PathStep()
	{
		reset();
	}

	public void reset()
	{
		name = "";
		attributeStep = false;
		index = 0;
		attrName = null;
		attrValue = null;
	}

	/**
	 * Reads the step; 0 when it is valid, 1 when it is not.
	 */
	public int parse(String text)
	{
		reset();
		String s = text == null ? "" : text.trim();
		int open = s.indexOf('[');
		String predicate = null;
		if (open >= 0)
		{
			if (!s.endsWith("]"))
				return 1;
			predicate = s.substring(open + 1, s.length() - 1).trim();
			s = s.substring(0, open).trim();
		}
		if (s.startsWith("@"))
		{
			attributeStep = true;
			attrName = s.substring(1).trim();
			return attrName.isEmpty() || predicate != null ? 1 : 0;
		}
		if (s.isEmpty())
			return 1;
		name = s;
		if (predicate == null)
			return 0;
		if (predicate.matches("[0-9]+"))
		{
			index = Integer.parseInt(predicate);
			return index > 0 ? 0 : 1;
		}
		if (!predicate.startsWith("@"))
			return 1;
		int eq = predicate.indexOf('=');
		attrName = (eq < 0 ? predicate.substring(1) : predicate.substring(1, eq)).trim();
		if (eq >= 0)
		{
			String v = predicate.substring(eq + 1).trim();
			if (v.length() >= 2 && (v.charAt(0) == '\'' || v.charAt(0) == '"') && v.charAt(v.length() - 1) == v.charAt(0))
				v = v.substring(1, v.length() - 1);
			attrValue = v;
		}
		return attrName.isEmpty() ? 1 : 0;
	}

	public boolean isWildcard()
	{
		return name.equals("*");
	}

	public boolean isDescendant()
	{
		return name.equals("**");
	}

	public boolean isAttribute()
	{
		return attributeStep;
	}

	/**
	 * What a node must satisfy to be matched by this step: the step itself.
	 */
	public PathStep getCondition()
	{
		return this;
	}

	public boolean matches(PathNode node)
	{
		if (node == null || attributeStep)
			return false;
		if (!isWildcard() && !isDescendant() && !node.matches(name))
			return false;
		if (attrName != null && !hasAttribute(node))
			return false;
		if (index > 0)
		{
			PathNode parent = node.getParent();
			if (parent == null)
				return index == 1;
			int n = 0;
			for (Object child : parent.getChildren())
			{
				PathNode c = (PathNode) child;
				if (isWildcard() || isDescendant() || c.matches(name))
					n++;
				if (c == node)
					return n == index;
			}
			return false;
		}
		return true;
	}

	/**
	 * For an attribute step: whether the node has the attribute.
	 */
	public boolean matchesRoot(PathNode node)
	{
		return node != null && attributeStep && hasAttribute(node);
	}

	private boolean hasAttribute(PathNode node)
	{
		if (attrValue != null)
			return node.hasAttribute(attrName, attrValue);
		for (Object o : node.conditions)
		{
			if (((NamespacedAttribute) o).matchesName(attrName))
				return true;
		}
		return false;
	}
}
