/*
 * Expression function that reads a column definition from its first argument and returns a
 * computed column named after the function. The column keeps the source column's size and reports
 * type code 3 when the source type is 3, and 8 otherwise. When there is no column definition it
 * returns null.
 */
package TaldaDex;

class ColumnTypeFunction extends ExpressionFunction
{
	public ColumnTypeFunction() { super(ExpressionFunction.DEFAULT_NAME); }
	protected ColumnTypeFunction(String name) { super(name); }

	@Override
	protected ValueBinding evaluate(ValueBinding[] parms)
	{
		ColumnDefinition column_definition = parms[0].getExpression();

		if (column_definition == null)
			return null;
		
		// Type 3 is kept, every other type is reported as 8.
		int type;
		switch (column_definition.getDataType()) {
		   case 3:
		      type = 3;
		      break;
		   default:
		      type = 8;
		      break;
		}
		
		return new ExpressionValuePair(new ComputedColumn(
			-1,
			"",
			"",
			"",
			"",
			getName(),
			getName(),
			type,
			0,
			column_definition.getColumnSize(),
			0,
			0,
			false,
			false,
			false,
			true,
			true,
			false,
			false,
			null,
			null,
			null
		), null);
	}
}
