/*
 * SQLite dialect for ALTER TABLE column actions. Formatting and parsing accept only adding one
 * column. Altering or dropping a column throws ConversionException in both directions, and every
 * other spec or token goes to the base dialect.
 */
package TaldaDex;

public class SqliteDialect extends ColumnSyntax
{
	private static final Keyword KEYWORD = Keyword.DEFAULT ;
	
	@Override
	public String formatAlterSpec (AlterSpec alterAction)throws Exception
	{
		if (alterAction instanceof ColumnAlterSpec)
		{
			ColumnAlterSpec action = (ColumnAlterSpec)alterAction;
			ItemList list = action.getColumns();

			if (action.getAction() == AlterAction.ADD_COLUMN)
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append(" ADD");
				// Zero columns or several columns are both rejected, because the output holds
				// exactly one column definition after " ADD".
				if (list.size() != 1)
				{
					throw new ConversionException(
							"NativeSqliteDialect",
							"Add column action must have one column definition.");
				}
				ColumnInfo2 column = (ColumnInfo2) list.get(0);

				buffer.append(ColumnFormatter.format(column, KEYWORD));

				return buffer.toString();
			}
			else if (action.getAction() == AlterAction.ALTER_COLUMN)
			{
				throw new ConversionException(
							"NativeSqliteDialect",
							"The Sqlite does not support alter column action.");
			}
			else if (action.getAction() == AlterAction.DROP_COLUMN)
			{
				throw new ConversionException(
							"NativeSqliteDialect",
							"The Sqlite does not support drop column action.");
			}
		}
		return super.formatAlterSpec(alterAction);
	}

	@Override
	public AlterSpec parseAlterSpec (SqlTokenReader reader) throws Exception
	{
		SqlToken token = reader.peek();
		// peek leaves the token in place so the base parser can still read it. ADD is consumed
		// with next, and exactly one column is parsed after it.
		if (token.equals("ADD"))
		{
			reader.next();
			ItemList columns = new ItemList();
			columns.add(parseColumn(reader));
			return new AddColumnSpec(columns, false, false);
		}
		else if (token.equals("ALTER"))
		{
			throw new ConversionException(
						"NativeSqliteDialect",
						"The Sqlite does not support alter column action.");
		}
		else if (token.equals("DROP"))
		{
			throw new ConversionException(
						"NativeSqliteDialect",
						"The Sqlite does not support drop column action.");
		}
		return super.parseAlterSpec(reader);
	}
}
