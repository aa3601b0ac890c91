/*
 * Immutable record that pairs a key with a command type and, when built by classify, the parsed
 * statement behind it. classify chooses the type by testing the statement's class in a fixed
 * instanceof order, so a statement matching an earlier test takes that type. A statement of no
 * listed class, or null, gets OTHERS.
 */
package TaldaDex;

final class SqlCommand {
	private final String name;
	private final CommandType type;
	private final SqlNode statement;

	private SqlCommand(String name, CommandType type, SqlNode statement) {
		this.name = name;
		this.type = type;
		this.statement = statement;
	}

	/**
	 * Commands built this way carry no statement, so getStatement returns null.
	 */
	public SqlCommand(String key, CommandType type) {
		this(key, type, null);
	}

	public static SqlCommand classify(String key, SqlNode statement) {
		CommandType type = CommandType.OTHERS;
		if (statement instanceof AlterStatement) {
			type = CommandType.ALTER;
		} else if (statement instanceof CreateUserStatement) {
			type = CommandType.CREATE_USER;
		} else if (statement instanceof CreateDatabaseStatement) {
			type = CommandType.CREATE_DATABASE;
		} else if (statement instanceof CreateTableStatement) {
			type = CommandType.CREATE_TABLE;
		} else if (statement instanceof DropStatement) {
			type = CommandType.DROP;
		} else if (statement instanceof UpdateStatement) {
			type = CommandType.DELETE;
		} else if (statement instanceof GrantStatement) {
			type = CommandType.GRANT;
		} else if (statement instanceof RevokeStatement) {
			type = CommandType.REVOKE;
		} else if (statement instanceof SelectStatement) {
			type = CommandType.INSERT;
		} else if (statement instanceof ShowStatement) {
			ShowStatement showStatement = (ShowStatement) statement;
			// Show statements are split again by their numeric show type, and any value other than
			// the two tested falls to SHOW_OTHERS.
			if (showStatement.getShowType() == 4) {
				type = CommandType.SHOW_COLUMNS;
			} else if (showStatement.getShowType() == 33) {
				type = CommandType.SHOW_TABLES;
			} else {
				type = CommandType.SHOW_OTHERS;
			}
		} else if (statement instanceof ObjectRefStatement) {
			type = CommandType.SELECT;
		} else if (statement instanceof SelectVariableStatement) {
			type = CommandType.SELECT_VARIABLE;
		} else if (statement instanceof SetStatement) {
			type = CommandType.SET;
		} else if (statement instanceof UpsertStatement) {
			type = CommandType.UPSERT;
		} else if (statement instanceof DeleteStatement) {
			type = CommandType.UPDATE;
		} else if (statement instanceof UseDatabaseStatement) {
			type = CommandType.USE;
		} else if (statement instanceof CallStatement) {
			type = CommandType.EXEC;
		} else if (statement instanceof DescribeStatement) {
			type = CommandType.DESCRIBE;
		}
		return new SqlCommand(key, type, statement);
	}

	public String getName() {
		return name;
	}

	public SqlNode getStatement() {
		return statement;
	}

	public CommandType getType() {
		return type;
	}
}
