package TaldaDex;

/**
 * Reads the parts of script statements from their tokens.
 */
final class StatementParser
{
	private StatementParser()
	{
	}

	/**
	 * Reads the options that may follow a part: WITH name = value [, name = value ...]; the
	 * statement ends at its end or at ';'. Anything else after the part is an error.
	 */
	public static void parseOptions(ScriptStatementPart part, SqlTokenizer in) throws Exception
	{
		if (in.isAtEnd() || in.peek().isSymbol(";"))
			return;
		in.expect("WITH");
		do
		{
			String name = in.nextToken().text;
			in.expect("=");
			SqlTokenizer.Token value = in.nextToken();
			if (value.kind == SqlTokenizer.Kind.END)
				throw new JsonException("ParseSql", "Malformed SQL statement: the option " + name + " has no value.");
			part.setOption(name, value.text);
		}
		while (in.accept(","));
		if (!in.isAtEnd() && !in.peek().isSymbol(";"))
			throw new JsonException("ParseSql", "Malformed SQL statement: unexpected '" + in.peek().text + "' after the options.");
	}
}
