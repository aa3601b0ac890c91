/*
 * Presents the items of a RequestContext as an attribute map named _context. listNames returns
 * item keys that match both the requested pattern and namePattern, describe flattens one item into
 * a comma-separated string, and setSetting accepts only the output format.
 */
package TaldaDex;

import java.util.Enumeration;
import java.util.Vector;

class ContextSettings extends AttributeMapBase
{
	public String namePattern = "*";
	final static public String contextKey = "_context";
	private RequestContext context = null;

	@Override
	public void setSetting(String settingName, String settingValue) throws JsonException
	{
		// The name must contain settings:, and the part after its first nine characters must equal
		// outputformat in any case, so settings:OutputFormat sets context.output.format; every
		// other name throws.
		if (settingName.indexOf("settings:") == -1)
			throw new JsonException("rsb:context", "You can only change the settings using the context object.");

		if (settingName.substring("settings:".length()).toLowerCase().equals("outputformat"))
		{
			context.output.format = settingValue;
			return;
		}

		throw new JsonException("rsb:context", "Invalid setting " + settingName);
	}

	public ContextSettings(RequestContext _context)
	{
		context = _context;
		name = contextKey;
	}

	@Override
	public AttributeMap forPattern(String pattern, boolean makeCopy)
	{
		// The new view shares this context and filters by the given pattern.
		ContextSettings ret = new ContextSettings(context);
		ret.namePattern = pattern;
		return ret;
	}

	@Override
	public String describe(String key, boolean indent) throws JsonException
	{
		String ret = "";
		if (key.equals(contextKey))
			return "CONTEXT";
		AttributeMap dict = context.findItem(key);
		if (dict != null)
		{
			Vector<String> names = dict.getNames("*");
			for (int i = 0; i < names.size(); i++)
			{
				if (i != 0)
					ret += ",";
				String dkey = names.get(i);
				int count = dict.getCount(dkey);
				// Example: key a with the single value 1 gives a=1, a null value gives a=, and key
				// b with two values gives b#1=x,b#2=y using 1-based positions.
				if (count <= 1)
				{
					String dvalue = dict.getValue(dkey);
					if (dvalue == null)
						dvalue = "";
					ret += dkey + "=" + dvalue;
				}
				else
					for (int j = 1; j <= count; j++)
					{
						if (j != 1)
							ret += ",";
						String dvalue = dict.getValueAt(dkey, j);
						if (dvalue == null)
							dvalue = "";
						ret += dkey + "#" + j + "=" + dvalue;
					}
			}
		}
		return ret;
	}

	@Override
	public Vector<String> listNames(String pattern, boolean isCase)
	{
		if (pattern == null)
			pattern = "*";
		Enumeration<String> enm = context.getItems().keys();
		Vector<String> ret = new Vector<String>();
		while (enm.hasMoreElements())
		{
			String key = enm.nextElement();
			if (Wildcard.matches(key, pattern))
				if (Wildcard.matches(key, namePattern))
					ret.add(key);
		}
		return ret;
	}
}
