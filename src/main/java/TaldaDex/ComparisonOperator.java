package TaldaDex;

/**
 * Operator of a SQL comparison predicate, with the SQL text it is written with.
 */
public enum ComparisonOperator
{
	EQUAL("="),
	NOT_EQUAL("<>"),
	BIGGER(">"),
	BIGGER_EQUAL(">="),
	SMALLER("<"),
	SMALLER_EQUAL("<="),
	LIKE("LIKE"),
	IN("IN"),
	NOT_IN("NOT IN"),
	IS("IS"),
	IS_NOT("IS NOT"),
	BETWEEN("BETWEEN"),
	CONTAINS("CONTAINS");

	private final String text;

	ComparisonOperator(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}

	/**
	 * The operator for the given SQL symbol (=, <>, !=, <, <=, >, >=), or null.
	 */
	public static ComparisonOperator fromSymbol(String symbol)
	{
		switch (symbol)
		{
		case "=":
			return EQUAL;
		case "<>":
		case "!=":
			return NOT_EQUAL;
		case ">":
			return BIGGER;
		case ">=":
			return BIGGER_EQUAL;
		case "<":
			return SMALLER;
		case "<=":
			return SMALLER_EQUAL;
		default:
			return null;
		}
	}

	@Override
	public String toString()
	{
		return this.text;
	}
}
