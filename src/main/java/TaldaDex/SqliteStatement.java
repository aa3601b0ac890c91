package TaldaDex;

import java.util.Hashtable;

class SqliteStatement extends CacheStatement
{
@Override
public CacheResult execute() throws Exception
{
	checkConnection();
	clearResults();
	updateSchema();
	request = new QueryRequest(sqlStatement, 1);
	return null;
}

@Override
protected Hashtable<String, ColumnMap> getParams() throws Exception
{
	// Map the target table name to its columns.

	Hashtable<String, ColumnMap> result = new Hashtable<String, ColumnMap>();
	// Returns an empty table when no target table is set. Keys are lower-cased table names.
	if (targetTable != null)
	{
		SchemaProvider helper = connection.getHelper().getSchema();
		result.put(targetTable.getTable().toLowerCase(), new ColumnMap(helper.getColumns(null, null, targetTable.getTable())));
	}
	return result;
}

@Override
protected void updateSchema() throws Exception
{
	// Rebuild the statement for Sqlite; insert, update and upsert statements
	// also get their string values converted using the column metadata.
	String sql = StatementView.of(sqlStatement).getSql();
	if (sql != null)
	{
		// The quote-stripped SQL is used as the target table definition below.
		String restructuredSQL = Strings.normalize(sql);

		// Make sure the LastResultInfo table exists.
		if (Strings.equalsIgnoreCase("LastResultInfo", restructuredSQL))
		{
			QueryBuilder builder = connection.getQueryBuilder();
			if (!builder.hasTable("LastResultInfo"))
			{
				builder.rebuild();
			}
		}

		// The table from before the rebuild is kept because the value formatting needs the
		// original table's column metadata.
		QueryDefinition originalTable = targetTable;
		targetTable = new QueryDefinition(restructuredSQL);

		SqlBuilder builder = SqlBuilder.forDialect("Sqlite");
		builder.setStatement(StatementView.of(sqlStatement));
		builder.setTable(targetTable);
		sqlStatement = SqlStatement.parse(builder.build());

		if ((sqlStatement.getSource() != null) && (targetTable != null) && !Strings
				.isNullOrEmpty(targetTable.getTable()))
		{
			SqlStatement retVal = StatementRewriter.rewrite(sqlStatement, this);
			// The rewritten statement replaces the current one only when it differs.
			if (!retVal.equals(sqlStatement))
			{
				sqlStatement = retVal;
			}
		}

		CommandType cmdType = sqlStatement.getCommandType();
		if (CommandType.INSERT == cmdType || CommandType.UPDATE == cmdType
				|| CommandType.UPSERT == cmdType)
		{
			// An empty list is passed so the metadata is loaded lazily, and only if a string value
			// needs it.
			ColumnMap types = new ColumnMap();
			applyBsonFormats(StatementView.of(sqlStatement), originalTable, types, connection);
		}
	}
}


/**
 * Converts string values of decimal, floating point, date and timestamp
 * columns using the column metadata of the original table. The metadata is
 * loaded the first time a string value is found.
 * 
 * @param stmt - sql statement to apply formats to
 * @param cols - column definitions
 */
private static void applyBsonFormats(StatementView stmt, QueryDefinition orgTable,
		ColumnMap cols, BaseConnection helper) throws Exception
{
	ColumnMap meta = null;
	for (ValueBase val : stmt.getColumns())
	{
		// Computed values and null or non-string values are left unchanged.
		if (!val.isComputed())
		{
			TypedValue tval = val.getTypedValue();
			Object sqlval = tval.getValue();
			if ((tval.getKind() != DataType.NULL)
					&& (sqlval instanceof String))
			{
				if (meta == null)
				{
					if (cols == null)
					{
						cols = new ColumnMap();
					}

					if ((cols.size() == 0) && (helper != null))
					{
						try
						{
							String tableName = SchemaProvider
									.normalizeName(Strings.normalize(orgTable.getTable()));
							cols.addAll(helper.getColumnsWithPseudo(
									orgTable.getCatalog(), orgTable.getSchema(),
									tableName));
						}
						catch (Exception e)
						{
							// Missing metadata is ignored.
						}
					}
					meta = cols;
				}
				String vname = val.getName();
				if (meta.contains(vname))
				{
					ColumnDefinition cinfo = meta
							.get(vname);
					int ctype = cinfo.getSqlType();
					int csize = cinfo.getSize();
					// These are the java.sql.Types codes for DECIMAL, DOUBLE, FLOAT, TIMESTAMP and
					// DATE.
					if ((3 == ctype) || (8 == ctype)
							|| (6 == ctype)
							|| (93 == ctype)
							|| (91 == ctype))
					{
						TypeConverter converter = helper
								.getTableMetadata();
						String newVal = helper.getViewMetadata().format(
								converter.convert(((String) sqlval), ctype, csize));
						((Value) val.getValueNode()).setValue(new TypedValue(
								tval.getKind(), newVal, tval.getLocale()));
					}
				}
			}
		}
	}
}

@Override
protected CacheResult executeQuery() throws Exception
{
	SchemaProvider helper = connection.getHelper().getSchema();
	return helper.execute(new QueryRequest(sqlStatement, parameters, null, null), maxRows, timeout);
}

}
