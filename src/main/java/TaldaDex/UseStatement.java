/*
 * Parses a DECLARE statement naming an @-prefixed variable and its data type, and copies both
 * fields when cloned.
 */
package TaldaDex;

public class UseStatement extends ServerStatement
{
	public String variableName = null;
	public String dataType = null;
	
    public UseStatement(ColumnSyntax oCaller)
	{
		super(oCaller);
	}

	/**
	 * Expects DECLARE, then a token starting with @. The next token is the type unless it equals
	 * "as", in which case the one after is used; an empty type or a name without @ fails the
	 * parse.
	 */
	public UseStatement(SqlLexer parser, ColumnSyntax oCaller) throws Exception {
		super(oCaller);
		parser.expect("DECLARE");
		String s = parser.next().text;
		if (s.startsWith("@")) {
			variableName = s;
			SqlToken val = parser.next();
			if (val.equals("as")) {
				val = parser.next();
			}
			dataType = val.text;
			if (dataType == null || dataType.length() <= 0) {
				parser.fail("Expected valid data type.");
			}
		} else {
			parser.fail("Expected variable name.");
		}
	}

	@Override
	public Object clone() {
		// Built with a null caller; copyFrom then copies the base state and both fields.
		UseStatement copy = new UseStatement(null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(ServerStatement source) {
		super.copyFrom(source);
		UseStatement other = (UseStatement) source;
		variableName = other.variableName;
		dataType = other.dataType;
	}

	@Override
	public void execute(StatementContext val) throws Exception {
	}
}
