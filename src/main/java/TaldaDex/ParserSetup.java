package TaldaDex;

/**
 * The settings the script engine gives a new ScriptParser: the prefixes of the script language
 * and of the declaration attributes scripts use without declaring them (rsb, api, arc, other, xs),
 * so a lenient parse keeps them as written.
 */
public final class ParserSetup
{
	private ParserSetup()
	{
	}

	public static void configure(ScriptParser parser)
	{
		for (String prefix : new String[] { "rsb", "RSB", "api", "arc", "other", "xs" })
			parser.declarePrefix(prefix, "urn:script:" + prefix.toLowerCase());
	}
}
