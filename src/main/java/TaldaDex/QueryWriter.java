package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes CREATE TABLE name (column type[(size[, scale])] [NOT NULL], ..., PRIMARY KEY (keys)) for
 * a table of the cache database, its names as the options' dialect quotes them (or as SqlWriter
 * writes them when there is none). Sizes are written for the types that take one.
 */
public class QueryWriter
{
	private ParseOptions options = new ParseOptions(null);
	private ObjectName table;
	private ColumnList<ColumnMeta> columns = new ColumnList<ColumnMeta>();

	public static QueryWriter create()
	{
		return new QueryWriter();
	}

	public void setOptions(ParseOptions options)
	{
		this.options = options;
	}

	public void setTable(ObjectName table)
	{
		this.table = table;
	}

	public void setColumns(ColumnList<ColumnMeta> columns)
	{
		this.columns = columns;
	}

	public String build()
	{
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		if (!Strings.isNullOrEmpty(table.getSchema()))
			sql.append(name(table.getSchema())).append('.');
		sql.append(name(table.getName())).append(" (");
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++)
		{
			ColumnMeta c = columns.get(i);
			if (i > 0)
				sql.append(", ");
			sql.append(name(c.name)).append(' ').append(c.dataType);
			String type = c.dataType.toUpperCase();
			if (type.matches("VARCHAR|CHAR|VARBINARY") && Strings.toInt(c.size, 0) > 0)
				sql.append('(').append(c.size).append(')');
			else if (type.matches("DECIMAL|NUMERIC") && Strings.toInt(c.size, 0) > 0)
				sql.append('(').append(c.size).append(", ").append(Strings.toInt(c.scale, 0)).append(')');
			if (!c.nullable || c.key)
				sql.append(" NOT NULL");
			if (c.key)
				keys.add(name(c.name));
		}
		if (!keys.isEmpty())
			sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
		return sql.append(')').toString();
	}

	private String name(String name)
	{
		SqlDialect dialect = options == null ? null : options.getDialect();
		return dialect != null ? dialect.quoteIdentifier(name) : SqlWriter.name(name);
	}
}
