package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the table statements a script connection hands to its table script (sys_tables.rsd):
 * CREATE TABLE [IF NOT EXISTS] t (column type[(size[, scale])] [NOT NULL | NULL | PRIMARY KEY |
 * DEFAULT value | AUTO_INCREMENT | IDENTITY]..., [PRIMARY KEY (columns)]), DROP TABLE [IF EXISTS]
 * t, ALTER TABLE [IF EXISTS] t ADD [COLUMN] column type ... | ALTER [COLUMN] column [SET DATA
 * TYPE] type ... | DROP [COLUMN] column. A table name may be qualified (schema.table,
 * catalog.schema.table). Other text is no table statement (null).
 */
final class DdlRequestParser
{
	private final SqlTokenizer tokens;

	private DdlRequestParser(String sql)
	{
		this.tokens = new SqlTokenizer(sql);
	}

	private static boolean startsWith(String sql, String verb)
	{
		if (sql == null)
			return false;
		String[] words = sql.trim().split("\\s+", 3);
		return words.length >= 2 && words[0].equalsIgnoreCase(verb) && words[1].equalsIgnoreCase("TABLE");
	}

	static CreateRequest parseCreate(String sql) throws JsonException
	{
		if (!startsWith(sql, "CREATE"))
			return null;
		DdlRequestParser p = new DdlRequestParser(sql);
		p.tokens.expect("CREATE");
		p.tokens.expect("TABLE");
		boolean ifNotExists = false;
		if (p.tokens.accept("IF"))
		{
			p.tokens.expect("NOT");
			p.tokens.expect("EXISTS");
			ifNotExists = true;
		}
		QueryDefinition table = p.tableName();
		ColumnSpecs<DdlColumnSpec> columns = new ColumnSpecs<DdlColumnSpec>();
		p.tokens.expect("(");
		do
		{
			if (p.tokens.accept("PRIMARY"))
			{
				p.tokens.expect("KEY");
				p.tokens.expect("(");
				do
				{
					String name = p.name();
					for (DdlColumnSpec c : columns)
					{
						if (c.name.equalsIgnoreCase(name))
						{
							c.isKey = true;
							c.isNullable = false;
						}
					}
				}
				while (p.tokens.accept(","));
				p.tokens.expect(")");
			}
			else
				columns.add(p.column(p.name()));
		}
		while (p.tokens.accept(","));
		p.tokens.expect(")");
		p.end();
		return new CreateRequest(table, columns, ifNotExists);
	}

	static DropRequest parseDrop(String sql) throws JsonException
	{
		if (!startsWith(sql, "DROP"))
			return null;
		DdlRequestParser p = new DdlRequestParser(sql);
		p.tokens.expect("DROP");
		p.tokens.expect("TABLE");
		boolean ifExists = p.ifExists();
		QueryDefinition table = p.tableName();
		p.end();
		return new DropRequest(table, ifExists);
	}

	static AlterRequest parseAlter(String sql) throws JsonException
	{
		if (!startsWith(sql, "ALTER"))
			return null;
		DdlRequestParser p = new DdlRequestParser(sql);
		p.tokens.expect("ALTER");
		p.tokens.expect("TABLE");
		boolean ifExists = p.ifExists();
		QueryDefinition table = p.tableName();
		ColumnSpecs<DdlColumnSpec> columns = new ColumnSpecs<DdlColumnSpec>();
		AlterAction action;
		if (p.tokens.accept("ADD"))
		{
			p.tokens.accept("COLUMN");
			action = AlterAction.ADD_COLUMN;
			columns.add(p.column(p.name()));
		}
		else if (p.tokens.accept("DROP"))
		{
			p.tokens.accept("COLUMN");
			action = AlterAction.DROP_COLUMN;
			DdlColumnSpec c = new DdlColumnSpec();
			c.name = p.name();
			columns.add(c);
		}
		else
		{
			p.tokens.expect("ALTER");
			p.tokens.accept("COLUMN");
			action = AlterAction.ALTER_COLUMN;
			String name = p.name();
			if (p.tokens.accept("SET"))
				p.tokens.expect("DATA");
			p.tokens.accept("TYPE");
			columns.add(p.column(name));
		}
		p.end();
		return new AlterRequest(table, new ScriptAlterSpec(action, columns), ifExists);
	}

	private boolean ifExists() throws JsonException
	{
		if (!tokens.accept("IF"))
			return false;
		tokens.expect("EXISTS");
		return true;
	}

	private String name() throws JsonException
	{
		SqlTokenizer.Token t = tokens.nextToken();
		if (t.kind != SqlTokenizer.Kind.IDENTIFIER && t.kind != SqlTokenizer.Kind.QUOTED_IDENTIFIER)
			throw tokens.error("Expected a name but found '" + t + "'", t);
		return t.text;
	}

	private QueryDefinition tableName() throws JsonException
	{
		List<String> parts = new ArrayList<String>();
		parts.add(name());
		while (tokens.accept("."))
			parts.add(name());
		int n = parts.size();
		return new QueryDefinition(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
	}

	private DdlColumnSpec column(String name) throws JsonException
	{
		DdlColumnSpec c = new DdlColumnSpec();
		c.name = name;
		c.dataType = name();
		if (tokens.accept("("))
		{
			c.columnSize = tokens.nextToken().text;
			if (tokens.accept(","))
				c.scale = tokens.nextToken().text;
			tokens.expect(")");
		}
		try
		{
			c.rsbDataType = SqlTypeNames.nameOf(DateConstants.typeCodeOf(c.dataType));
		}
		catch (ConversionException e)
		{
			c.rsbDataType = "string";
		}
		while (true)
		{
			if (tokens.accept("NOT"))
			{
				tokens.expect("NULL");
				c.isNullable = false;
			}
			else if (tokens.accept("NULL"))
				c.isNullable = true;
			else if (tokens.accept("PRIMARY"))
			{
				tokens.expect("KEY");
				c.isKey = true;
				c.isNullable = false;
			}
			else if (tokens.accept("DEFAULT"))
				c.columnDefault = tokens.nextToken().text;
			else if (tokens.accept("AUTO_INCREMENT") || tokens.accept("AUTOINCREMENT") || tokens.accept("IDENTITY"))
				c.autoIncrement = "true";
			else
				return c;
		}
	}

	private void end() throws JsonException
	{
		tokens.accept(";");
		if (!tokens.isAtEnd())
			throw tokens.error("Unexpected '" + tokens.peek() + "'", tokens.peek());
	}
}
