package TaldaDex;

/**
 * Finds a bound parameter by name, ignoring case and a leading @.
 */
final class ParameterLookup
{
	private ParameterLookup()
	{
	}

	public static NamedParameter find(BoundParameterList parameters, String name)
	{
		if (parameters == null || name == null)
			return null;
		for (NamedParameter p : parameters)
			if (p.getName() != null && strip(p.getName()).equalsIgnoreCase(strip(name)))
				return p;
		return null;
	}

	static String strip(String name)
	{
		return name.startsWith("@") ? name.substring(1) : name;
	}
}
