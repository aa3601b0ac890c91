package TaldaDex;

/**
 * Writes the statements the driver runs on its cache database in SQL both cache databases
 * (Derby, SQLite) read: CREATE TABLE, INSERT with ? markers for its parameters, and names, which
 * are written as they are when they are plain identifiers (so the database folds their case as
 * it does for the queries written against them) and in double quotes otherwise.
 */
public class SqlWriter
{
	private final StringBuilder sql = new StringBuilder();

	public static SqlWriter create()
	{
		return new SqlWriter();
	}

	public void write(CreateTableStatement statement)
	{
		sql.append("CREATE TABLE ").append(quote(statement.getTable())).append(" (");
		boolean first = true;
		for (MetaColumnSpec c : statement.getColumns())
		{
			if (!first)
				sql.append(", ");
			first = false;
			sql.append(name(c.name)).append(' ').append(c.type);
			if (!Strings.isNullOrEmpty(c.length) && c.type.toUpperCase().matches("VARCHAR|CHAR|DECIMAL|NUMERIC|VARBINARY"))
				sql.append('(').append(c.length).append(')');
			if (c.notNull)
				sql.append(" NOT NULL");
		}
		sql.append(')');
	}

	/**
	 * INSERT INTO table (columns) VALUES (values).
	 */
	public void write(SelectStatement statement)
	{
		StringBuilder names = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (SqlExpression c : statement.getColumns())
		{
			if (names.length() > 0)
			{
				names.append(", ");
				values.append(", ");
			}
			names.append(name(c.getName()));
			Expression v = c.getValueExpression();
			values.append(v instanceof Value ? ((Value) v).render(null) : v == null ? "NULL" : v.toSql());
		}
		sql.append("INSERT INTO ").append(quote(statement.getName())).append(" (").append(names)
				.append(") VALUES (").append(values).append(')');
	}

	public String toSql()
	{
		return sql.toString();
	}

	/**
	 * The table's name with its schema when it has one.
	 */
	public String quote(QueryDefinition table)
	{
		String name = name(table.getName());
		return Strings.isNullOrEmpty(table.getSchema()) ? name : name(table.getSchema()) + "." + name;
	}

	static String name(String name)
	{
		if (name.matches("[A-Za-z][A-Za-z0-9_]*"))
			return name;
		return '"' + name.replace("\"", "\"\"") + '"';
	}
}
