package TaldaDex;

/**
 * Builds the text of statements (their SQL). In formula mode the text is meant to be compiled
 * back as a formula (FormulaCompiler): each statement is written as a whole, in parentheses.
 */
class StatementBuilder
{
	/** How the text is written. */
	static class Options
	{
		private boolean formulaMode;

		public void setFormulaMode(boolean formulaMode)
		{
			this.formulaMode = formulaMode;
		}

		public boolean isFormulaMode()
		{
			return formulaMode;
		}
	}

	private final Options options = new Options();
	private final StringBuilder text = new StringBuilder();

	public static StatementBuilder create()
	{
		return new StatementBuilder();
	}

	public Options getOptions()
	{
		return options;
	}

	public StatementBuilder append(SqlNode statement)
	{
		String sql = statement.toSql();
		text.append(options.isFormulaMode() ? "(" + sql + ")" : sql);
		return this;
	}

	public String toText()
	{
		return text.toString();
	}
}
