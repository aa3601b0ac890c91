package TaldaDex;

import java.util.List;

/**
 * How the select items of a query are read out of each reply document: one column per item (the
 * item's name is the path of the value in the document, its alias the label), and the fields of
 * the reply itself that every row carries besides (none here).
 */
final class FieldMapping
{
	public final ColumnSpec[] columns;
	public final ColumnSpec[] extraFields;

	private FieldMapping(ColumnSpec[] columns, ColumnSpec[] extraFields)
	{
		this.columns = columns;
		this.extraFields = extraFields;
	}

	public static FieldMapping fromStatement(ProcedureStatement statement)
	{
		List<Expression> items = statement.getSelectList().toList();
		ColumnSpec[] columns = new ColumnSpec[items.size()];
		for (int i = 0; i < columns.length; i++)
		{
			Expression item = items.get(i);
			String name = item.getColumnName() != null ? item.getColumnName() : item.getName();
			String alias = item.getAlias() != null ? item.getAlias() : name;
			columns[i] = ColumnSpec.ofList(quote(name), quote(alias))[0];
		}
		return new FieldMapping(columns, new ColumnSpec[0]);
	}

	/**
	 * A name with a comma is kept whole by brackets.
	 */
	private static String quote(String name)
	{
		return name.indexOf(',') >= 0 ? "[" + name + "]" : name;
	}
}
