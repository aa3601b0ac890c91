package TaldaDex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The driver's java.sql.DatabaseMetaData: the product and driver names and versions, what the
 * driver's SQL supports, and the catalog calls (catalogs, schemas, tables, columns, keys, indexes,
 * procedures and their columns) answered from the session's metadata, each as a result set with
 * the columns JDBC specifies. Name patterns use % (and _ as a literal; \ escapes).
 */
public class JdbcDatabaseMetaData implements DatabaseMetaData, JdbcWrapper
{
	private final JdbcConnection connection;

	public JdbcDatabaseMetaData(JdbcConnection connection)
	{
		this.connection = connection;
	}

	private BaseConnection session() throws SQLException
	{
		BaseConnection s = this.connection.session;
		if (s == null)
			throw new DriverSqlException(ErrorFactory.message("The connection is closed."));
		return s;
	}

	// Building result sets

	/**
	 * Rows of a metadata result: column names and java.sql.Types types as JDBC gives them.
	 */
	private static final class Rows
	{
		final ColumnDefinition[] columns;
		final List<Object[]> rows = new ArrayList<Object[]>();

		Rows(Object... nameAndType)
		{
			this.columns = new ColumnDefinition[nameAndType.length / 2];
			for (int i = 0; i < this.columns.length; i++)
			{
				int type = (Integer) nameAndType[2 * i + 1];
				this.columns[i] = new ColumnDefinition((String) nameAndType[2 * i], type, type == Types.VARCHAR ? 255 : 10);
			}
		}

		void add(Object... values)
		{
			this.rows.add(values);
		}

		/**
		 * Orders the rows by the values of the given columns (nulls first, text without case).
		 */
		void sort(final int... by)
		{
			Collections.sort(this.rows, new Comparator<Object[]>()
			{
				@Override
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Object[] a, Object[] b)
				{
					for (int i : by)
					{
						Object x = a[i], y = b[i];
						int c;
						if (x == null || y == null)
							c = x == null ? (y == null ? 0 : -1) : 1;
						else if (x instanceof String)
							c = ((String) x).compareToIgnoreCase((String) y);
						else
							c = ((Comparable) x).compareTo(y);
						if (c != 0)
							return c;
					}
					return 0;
				}
			});
		}
	}

	private ResultSet resultOf(Rows rows) throws SQLException
	{
		return this.connection.createClassFactory().createResultSet(new RowListResult(rows.columns, rows.rows), this.connection);
	}

	private static SQLException error(Exception e)
	{
		return JdbcResultSet.toSqlException(e);
	}

	/**
	 * A name as a pattern that matches only itself.
	 */
	private static String exact(String name)
	{
		if (name == null)
			return null;
		String escaped = name.replace("\\", "\\\\").replace("%", "\\%");
		return escaped.startsWith("!") ? "\\" + escaped : escaped;
	}

	private static boolean isPattern(String name)
	{
		return name == null || NameFilter.parse(name, "Name").kind != NameFilter.EXACT;
	}

	private static boolean matches(String pattern, String value)
	{
		return NameFilter.parse(pattern, "Name").matches(value);
	}

	private static Short toShort(int value)
	{
		return Short.valueOf((short) value);
	}

	/**
	 * The tables (and views) of the session matching the patterns.
	 */
	private List<TableMeta> tables(String catalog, String schemaPattern, String tableNamePattern) throws Exception
	{
		List<TableMeta> result = new ArrayList<TableMeta>();
		TableMeta[] tables = session().getTables(catalog, schemaPattern, tableNamePattern);
		if (tables != null)
			Collections.addAll(result, tables);
		TableMeta[] views = session().getViews(catalog, schemaPattern, tableNamePattern);
		if (views != null)
		{
			for (TableMeta v : views)
			{
				boolean known = false;
				for (TableMeta t : result)
					known |= Strings.equalsIgnoreCase(t.getCatalog(), v.getCatalog()) && Strings.equalsIgnoreCase(t.getSchema(), v.getSchema()) && Strings.equalsIgnoreCase(t.getName(), v.getName());
				if (!known)
					result.add(v);
			}
		}
		return result;
	}

	/**
	 * The columns of the tables matching the pattern, each with its table.
	 */
	private List<ColumnDefinition> columns(String catalog, String schemaPattern, String tableNamePattern) throws Exception
	{
		List<ColumnDefinition> result = new ArrayList<ColumnDefinition>();
		if (!isPattern(tableNamePattern))
		{
			ColumnDefinition[] cols = session().getColumns(catalog, schemaPattern, tableNamePattern);
			if (cols != null)
				Collections.addAll(result, cols);
			return result;
		}
		for (TableMeta t : tables(catalog, schemaPattern, tableNamePattern))
		{
			ColumnDefinition[] cols = session().getColumns(t.getCatalog(), exact(t.getSchema()), exact(t.getName()));
			if (cols != null)
				Collections.addAll(result, cols);
		}
		return result;
	}

	// Catalog calls

	@Override
	public ResultSet getCatalogs() throws SQLException
	{
		Rows rows = new Rows("TABLE_CAT", Types.VARCHAR);
		try
		{
			String[] catalogs = session().getCatalogs();
			if (catalogs != null)
			{
				for (String c : catalogs)
					rows.add(c);
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(0);
		return resultOf(rows);
	}

	@Override
	public ResultSet getSchemas() throws SQLException
	{
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		Rows rows = new Rows("TABLE_SCHEM", Types.VARCHAR, "TABLE_CATALOG", Types.VARCHAR);
		try
		{
			NamedValues[] schemas = session().getSchemas(catalog);
			if (schemas != null)
			{
				for (NamedValues s : schemas)
				{
					if (s.getLocalName() != null && matches(schemaPattern, s.getLocalName()))
						rows.add(s.getLocalName(), s.getNamespace());
				}
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(1, 0);
		return resultOf(rows);
	}

	@Override
	public ResultSet getTableTypes() throws SQLException
	{
		Rows rows = new Rows("TABLE_TYPE", Types.VARCHAR);
		rows.add("TABLE");
		rows.add("VIEW");
		return resultOf(rows);
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		Rows rows = new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"TABLE_TYPE", Types.VARCHAR, "REMARKS", Types.VARCHAR, "TYPE_CAT", Types.VARCHAR, "TYPE_SCHEM", Types.VARCHAR,
				"TYPE_NAME", Types.VARCHAR, "SELF_REFERENCING_COL_NAME", Types.VARCHAR, "REF_GENERATION", Types.VARCHAR);
		try
		{
			for (TableMeta t : tables(catalog, schemaPattern, tableNamePattern))
			{
				String type = t.getType() == null ? "TABLE" : t.getType();
				boolean wanted = types == null;
				for (int i = 0; types != null && i < types.length; i++)
					wanted |= type.equalsIgnoreCase(types[i]);
				if (wanted)
					rows.add(t.getCatalog(), t.getSchema(), t.getName(), type, t.getRemarks(), null, null, null, null, null);
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(3, 0, 1, 2);
		return resultOf(rows);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		Rows rows = new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"COLUMN_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "TYPE_NAME", Types.VARCHAR, "COLUMN_SIZE", Types.INTEGER,
				"BUFFER_LENGTH", Types.INTEGER, "DECIMAL_DIGITS", Types.INTEGER, "NUM_PREC_RADIX", Types.INTEGER,
				"NULLABLE", Types.INTEGER, "REMARKS", Types.VARCHAR, "COLUMN_DEF", Types.VARCHAR, "SQL_DATA_TYPE", Types.INTEGER,
				"SQL_DATETIME_SUB", Types.INTEGER, "CHAR_OCTET_LENGTH", Types.INTEGER, "ORDINAL_POSITION", Types.INTEGER,
				"IS_NULLABLE", Types.VARCHAR, "SCOPE_CATALOG", Types.VARCHAR, "SCOPE_SCHEMA", Types.VARCHAR,
				"SCOPE_TABLE", Types.VARCHAR, "SOURCE_DATA_TYPE", Types.SMALLINT, "IS_AUTOINCREMENT", Types.VARCHAR,
				"IS_GENERATEDCOLUMN", Types.VARCHAR);
		try
		{
			int ordinal = 0;
			String table = null;
			for (ColumnDefinition c : columns(catalog, schemaPattern, tableNamePattern))
			{
				// Columns without a position of their own are numbered in their table's order;
				// the metadata numbers columns from 0, JDBC from 1.
				ordinal = Strings.equalsIgnoreCase(table, c.getTableName()) ? ordinal + 1 : 1;
				table = c.getTableName();
				if (!matches(columnNamePattern, c.getName()))
					continue;
				int type = c.getDataType();
				boolean text = SqlTypes.isCharacter(type);
				rows.add(c.getCatalog(), c.getSchema(), c.getTableName(), c.getName(), type,
						SqlTypes.getTypeName(type), c.getColumnSize(), null,
						(type == Types.DECIMAL || type == Types.NUMERIC || type == Types.DOUBLE || type == Types.REAL || type == Types.FLOAT) ? c.getScale() : null,
						c.getRadix() > 0 ? c.getRadix() : 10,
						c.isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls,
						c.getDescription(), null, type, null, text ? c.getColumnSize() : null,
						c.getOrdinal() >= 0 ? c.getOrdinal() + 1 : ordinal, c.isNullable() ? "YES" : "NO",
						null, null, null, null, c.isAutoIncrement() ? "YES" : "NO", c.isGenerated() ? "YES" : "NO");
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(0, 1, 2, 16);
		return resultOf(rows);
	}

	/**
	 * The key columns of a table: its primary index, or else the columns marked as keys.
	 */
	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		Rows rows = new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"COLUMN_NAME", Types.VARCHAR, "KEY_SEQ", Types.SMALLINT, "PK_NAME", Types.VARCHAR);
		try
		{
			IndexInfo[] indexes = session().getIndexes(catalog, exact(schema), exact(table));
			for (int i = 0; indexes != null && i < indexes.length; i++)
			{
				IndexInfo x = indexes[i];
				// KEY_SEQ is the column's place in the key, in the order the key lists its columns.
				if (x.isPrimary() && x.getColumnName() != null)
					rows.add(x.getCatalog(), x.getSchema(), x.getTableName(), x.getColumnName(),
							toShort(rows.rows.size() + 1), x.getIndexName());
			}
			if (rows.rows.isEmpty())
			{
				for (ColumnDefinition c : columns(catalog, exact(schema), exact(table)))
				{
					if (c.isPrimaryKey() || c.isKey())
						rows.add(c.getCatalog(), c.getSchema(), c.getTableName(), c.getName(), toShort(rows.rows.size() + 1),
								c.getProperty("PrimaryKeyName"));
				}
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(3);
		return resultOf(rows);
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		Rows rows = new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"NON_UNIQUE", Types.BOOLEAN, "INDEX_QUALIFIER", Types.VARCHAR, "INDEX_NAME", Types.VARCHAR, "TYPE", Types.SMALLINT,
				"ORDINAL_POSITION", Types.SMALLINT, "COLUMN_NAME", Types.VARCHAR, "ASC_OR_DESC", Types.VARCHAR,
				"CARDINALITY", Types.BIGINT, "PAGES", Types.BIGINT, "FILTER_CONDITION", Types.VARCHAR);
		try
		{
			IndexInfo[] indexes = session().getIndexes(catalog, exact(schema), exact(table));
			Map<String, Integer> positions = new HashMap<String, Integer>();
			for (int i = 0; indexes != null && i < indexes.length; i++)
			{
				IndexInfo x = indexes[i];
				if (unique && !x.isUnique())
					continue;
				// ORDINAL_POSITION is the column's place in its index, in the order the index
				// lists its columns.
				String key = x.getTableName() + "\u0000" + x.getIndexName();
				Integer position = positions.containsKey(key) ? positions.get(key) + 1 : 1;
				positions.put(key, position);
				String order = x.getSortOrder();
				String ascOrDesc = order == null || order.length() == 0 ? null
						: (order.toUpperCase().startsWith("D") || order.startsWith("-") ? "D" : "A");
				rows.add(x.getCatalog(), x.getSchema(), x.getTableName(), !x.isUnique(), x.getCatalog(), x.getIndexName(),
						toShort(x.getType() == 0 ? DatabaseMetaData.tableIndexOther : x.getType()), toShort(position),
						x.getColumnName(), ascOrDesc, null, null, x.getFilter());
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(3, 6, 5, 7);
		return resultOf(rows);
	}

	/**
	 * A column's reference ("table.column", or "schema.table.column") split into its table and
	 * column.
	 */
	private static String[] referenceOf(ColumnDefinition c)
	{
		String ref = c.getReference();
		if (ref == null || ref.length() == 0)
			return null;
		int dot = ref.lastIndexOf('.');
		if (dot <= 0)
			return null;
		String table = ref.substring(0, dot);
		int schemaDot = table.lastIndexOf('.');
		return new String[] { schemaDot > 0 ? table.substring(0, schemaDot) : null,
				schemaDot > 0 ? table.substring(schemaDot + 1) : table, ref.substring(dot + 1) };
	}

	private static Rows keyRows()
	{
		return new Rows("PKTABLE_CAT", Types.VARCHAR, "PKTABLE_SCHEM", Types.VARCHAR, "PKTABLE_NAME", Types.VARCHAR,
				"PKCOLUMN_NAME", Types.VARCHAR, "FKTABLE_CAT", Types.VARCHAR, "FKTABLE_SCHEM", Types.VARCHAR,
				"FKTABLE_NAME", Types.VARCHAR, "FKCOLUMN_NAME", Types.VARCHAR, "KEY_SEQ", Types.SMALLINT,
				"UPDATE_RULE", Types.SMALLINT, "DELETE_RULE", Types.SMALLINT, "FK_NAME", Types.VARCHAR,
				"PK_NAME", Types.VARCHAR, "DEFERRABILITY", Types.SMALLINT);
	}

	/**
	 * Adds the foreign keys of the columns, those referencing the given table (any when null).
	 */
	private static void addKeys(Rows rows, List<ColumnDefinition> columns, String referencedTable)
	{
		for (ColumnDefinition c : columns)
		{
			String[] ref = c.isForeignKey() ? referenceOf(c) : null;
			if (ref == null || (referencedTable != null && !referencedTable.equalsIgnoreCase(ref[1])))
				continue;
			rows.add(c.getCatalog(), ref[0] != null ? ref[0] : c.getSchema(), ref[1], ref[2], c.getCatalog(), c.getSchema(),
					c.getTableName(), c.getName(), toShort(1), toShort(DatabaseMetaData.importedKeyNoAction),
					toShort(DatabaseMetaData.importedKeyNoAction), c.getProperty("ForeignKeyName"), c.getProperty("PrimaryKeyName"),
					toShort(DatabaseMetaData.importedKeyNotDeferrable));
		}
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		Rows rows = keyRows();
		try
		{
			addKeys(rows, columns(catalog, exact(schema), exact(table)), null);
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(0, 1, 2, 8);
		return resultOf(rows);
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		Rows rows = keyRows();
		try
		{
			addKeys(rows, columns(catalog, exact(schema), null), table);
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(4, 5, 6, 8);
		return resultOf(rows);
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException
	{
		Rows rows = keyRows();
		try
		{
			addKeys(rows, columns(foreignCatalog, exact(foreignSchema), exact(foreignTable)), parentTable);
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(4, 5, 6, 8);
		return resultOf(rows);
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		Rows rows = new Rows("PROCEDURE_CAT", Types.VARCHAR, "PROCEDURE_SCHEM", Types.VARCHAR, "PROCEDURE_NAME", Types.VARCHAR,
				"RESERVED1", Types.VARCHAR, "RESERVED2", Types.VARCHAR, "RESERVED3", Types.VARCHAR, "REMARKS", Types.VARCHAR,
				"PROCEDURE_TYPE", Types.SMALLINT, "SPECIFIC_NAME", Types.VARCHAR);
		try
		{
			ProcedureInfo[] procedures = session().getProcedures(catalog, schemaPattern, procedureNamePattern);
			for (int i = 0; procedures != null && i < procedures.length; i++)
			{
				ProcedureInfo p = procedures[i];
				rows.add(p.getCatalog(), p.getSchema(), p.getName(), null, null, null, p.getRemarks(),
						toShort(p.getProcedureType()), p.getName());
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(0, 1, 2, 8);
		return resultOf(rows);
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		Rows rows = new Rows("PROCEDURE_CAT", Types.VARCHAR, "PROCEDURE_SCHEM", Types.VARCHAR, "PROCEDURE_NAME", Types.VARCHAR,
				"COLUMN_NAME", Types.VARCHAR, "COLUMN_TYPE", Types.SMALLINT, "DATA_TYPE", Types.INTEGER, "TYPE_NAME", Types.VARCHAR,
				"PRECISION", Types.INTEGER, "LENGTH", Types.INTEGER, "SCALE", Types.SMALLINT, "RADIX", Types.SMALLINT,
				"NULLABLE", Types.SMALLINT, "REMARKS", Types.VARCHAR, "COLUMN_DEF", Types.VARCHAR, "SQL_DATA_TYPE", Types.INTEGER,
				"SQL_DATETIME_SUB", Types.INTEGER, "CHAR_OCTET_LENGTH", Types.INTEGER, "ORDINAL_POSITION", Types.INTEGER,
				"IS_NULLABLE", Types.VARCHAR, "SPECIFIC_NAME", Types.VARCHAR);
		try
		{
			ProcedureInfo[] procedures = session().getProcedures(catalog, schemaPattern, procedureNamePattern);
			for (int i = 0; procedures != null && i < procedures.length; i++)
			{
				ProcedureInfo p = procedures[i];
				ProcParamInfo[] params = session().getProcedureParameters(p.getCatalog(), exact(p.getSchema()), exact(p.getName()));
				for (int j = 0; params != null && j < params.length; j++)
				{
					ProcParamInfo a = params[j];
					if (!matches(columnNamePattern, a.getName()))
						continue;
					int type = a.getDataType();
					rows.add(p.getCatalog(), p.getSchema(), p.getName(), a.getName(), toShort(a.getDirection()), type,
							a.getTypeName() != null ? a.getTypeName() : SqlTypes.getTypeName(type), a.getPrecision(), a.getLength(),
							toShort(a.getScale()), toShort(a.getRadix() > 0 ? a.getRadix() : 10),
							toShort(a.isNullable() ? DatabaseMetaData.procedureNullable : DatabaseMetaData.procedureNoNulls),
							a.getRemarks(), a.getDefaultValue(), type, null, SqlTypes.isCharacter(type) ? a.getLength() : null,
							a.getPosition(), a.isNullable() ? "YES" : "NO", p.getName());
				}
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		rows.sort(0, 1, 2, 19);
		return resultOf(rows);
	}

	/**
	 * The SQL types the driver's columns and parameters take.
	 */
	@Override
	public ResultSet getTypeInfo() throws SQLException
	{
		Rows rows = new Rows("TYPE_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "PRECISION", Types.INTEGER,
				"LITERAL_PREFIX", Types.VARCHAR, "LITERAL_SUFFIX", Types.VARCHAR, "CREATE_PARAMS", Types.VARCHAR,
				"NULLABLE", Types.SMALLINT, "CASE_SENSITIVE", Types.BOOLEAN, "SEARCHABLE", Types.SMALLINT,
				"UNSIGNED_ATTRIBUTE", Types.BOOLEAN, "FIXED_PREC_SCALE", Types.BOOLEAN, "AUTO_INCREMENT", Types.BOOLEAN,
				"LOCAL_TYPE_NAME", Types.VARCHAR, "MINIMUM_SCALE", Types.SMALLINT, "MAXIMUM_SCALE", Types.SMALLINT,
				"SQL_DATA_TYPE", Types.INTEGER, "SQL_DATETIME_SUB", Types.INTEGER, "NUM_PREC_RADIX", Types.INTEGER);
		int[] types = { Types.BIT, Types.TINYINT, Types.BIGINT, Types.VARBINARY, Types.VARCHAR, Types.DECIMAL, Types.INTEGER,
				Types.SMALLINT, Types.REAL, Types.DOUBLE, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BOOLEAN };
		for (int type : types)
		{
			boolean text = SqlTypes.isCharacter(type);
			boolean date = type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
			rows.add(SqlTypes.getTypeName(type), type, SqlTypes.defaultLength(type), text || date ? "'" : null, text || date ? "'" : null,
					text ? "max length" : null, toShort(DatabaseMetaData.typeNullable), text,
					toShort(DatabaseMetaData.typeSearchable), !SqlTypes.isSigned(type), false, false, SqlTypes.getTypeName(type),
					toShort(0), toShort(SqlTypes.defaultScale(type)), type, null, 10);
		}
		rows.sort(1);
		return resultOf(rows);
	}

	// Calls about things MongoDB doesn't have: result sets with JDBC's columns and no rows.

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		return resultOf(new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"COLUMN_NAME", Types.VARCHAR, "GRANTOR", Types.VARCHAR, "GRANTEE", Types.VARCHAR, "PRIVILEGE", Types.VARCHAR,
				"IS_GRANTABLE", Types.VARCHAR));
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		return resultOf(new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"GRANTOR", Types.VARCHAR, "GRANTEE", Types.VARCHAR, "PRIVILEGE", Types.VARCHAR, "IS_GRANTABLE", Types.VARCHAR));
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		Rows rows = new Rows("SCOPE", Types.SMALLINT, "COLUMN_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "TYPE_NAME",
				Types.VARCHAR, "COLUMN_SIZE", Types.INTEGER, "BUFFER_LENGTH", Types.INTEGER, "DECIMAL_DIGITS", Types.SMALLINT,
				"PSEUDO_COLUMN", Types.SMALLINT);
		try
		{
			for (ColumnDefinition c : columns(catalog, exact(schema), exact(table)))
			{
				if (c.isPrimaryKey() || c.isKey())
					rows.add(toShort(DatabaseMetaData.bestRowSession), c.getName(), c.getDataType(), SqlTypes.getTypeName(c.getDataType()),
							c.getColumnSize(), null, toShort(c.getScale()), toShort(DatabaseMetaData.bestRowNotPseudo));
			}
		}
		catch (Exception e)
		{
			throw error(e);
		}
		return resultOf(rows);
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		return resultOf(new Rows("SCOPE", Types.SMALLINT, "COLUMN_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "TYPE_NAME",
				Types.VARCHAR, "COLUMN_SIZE", Types.INTEGER, "BUFFER_LENGTH", Types.INTEGER, "DECIMAL_DIGITS", Types.SMALLINT,
				"PSEUDO_COLUMN", Types.SMALLINT));
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
	{
		return resultOf(new Rows("TYPE_CAT", Types.VARCHAR, "TYPE_SCHEM", Types.VARCHAR, "TYPE_NAME", Types.VARCHAR,
				"CLASS_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "REMARKS", Types.VARCHAR, "BASE_TYPE", Types.SMALLINT));
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		return resultOf(new Rows("TYPE_CAT", Types.VARCHAR, "TYPE_SCHEM", Types.VARCHAR, "TYPE_NAME", Types.VARCHAR,
				"SUPERTYPE_CAT", Types.VARCHAR, "SUPERTYPE_SCHEM", Types.VARCHAR, "SUPERTYPE_NAME", Types.VARCHAR));
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		return resultOf(new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"SUPERTABLE_NAME", Types.VARCHAR));
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
	{
		return resultOf(new Rows("TYPE_CAT", Types.VARCHAR, "TYPE_SCHEM", Types.VARCHAR, "TYPE_NAME", Types.VARCHAR,
				"ATTR_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "ATTR_TYPE_NAME", Types.VARCHAR, "ATTR_SIZE", Types.INTEGER,
				"DECIMAL_DIGITS", Types.INTEGER, "NUM_PREC_RADIX", Types.INTEGER, "NULLABLE", Types.INTEGER, "REMARKS", Types.VARCHAR,
				"ATTR_DEF", Types.VARCHAR, "SQL_DATA_TYPE", Types.INTEGER, "SQL_DATETIME_SUB", Types.INTEGER, "CHAR_OCTET_LENGTH",
				Types.INTEGER, "ORDINAL_POSITION", Types.INTEGER, "IS_NULLABLE", Types.VARCHAR, "SCOPE_CATALOG", Types.VARCHAR,
				"SCOPE_SCHEMA", Types.VARCHAR, "SCOPE_TABLE", Types.VARCHAR, "SOURCE_DATA_TYPE", Types.SMALLINT));
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException
	{
		return resultOf(new Rows("NAME", Types.VARCHAR, "MAX_LEN", Types.INTEGER, "DEFAULT_VALUE", Types.VARCHAR,
				"DESCRIPTION", Types.VARCHAR));
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
	{
		return resultOf(new Rows("FUNCTION_CAT", Types.VARCHAR, "FUNCTION_SCHEM", Types.VARCHAR, "FUNCTION_NAME", Types.VARCHAR,
				"REMARKS", Types.VARCHAR, "FUNCTION_TYPE", Types.SMALLINT, "SPECIFIC_NAME", Types.VARCHAR));
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
	{
		return resultOf(new Rows("FUNCTION_CAT", Types.VARCHAR, "FUNCTION_SCHEM", Types.VARCHAR, "FUNCTION_NAME", Types.VARCHAR,
				"COLUMN_NAME", Types.VARCHAR, "COLUMN_TYPE", Types.SMALLINT, "DATA_TYPE", Types.INTEGER, "TYPE_NAME", Types.VARCHAR,
				"PRECISION", Types.INTEGER, "LENGTH", Types.INTEGER, "SCALE", Types.SMALLINT, "RADIX", Types.SMALLINT,
				"NULLABLE", Types.SMALLINT, "REMARKS", Types.VARCHAR, "CHAR_OCTET_LENGTH", Types.INTEGER,
				"ORDINAL_POSITION", Types.INTEGER, "IS_NULLABLE", Types.VARCHAR, "SPECIFIC_NAME", Types.VARCHAR));
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		return resultOf(new Rows("TABLE_CAT", Types.VARCHAR, "TABLE_SCHEM", Types.VARCHAR, "TABLE_NAME", Types.VARCHAR,
				"COLUMN_NAME", Types.VARCHAR, "DATA_TYPE", Types.INTEGER, "COLUMN_SIZE", Types.INTEGER, "DECIMAL_DIGITS",
				Types.INTEGER, "NUM_PREC_RADIX", Types.INTEGER, "COLUMN_USAGE", Types.VARCHAR, "REMARKS", Types.VARCHAR,
				"CHAR_OCTET_LENGTH", Types.INTEGER, "IS_NULLABLE", Types.VARCHAR));
	}

	// Product and driver

	@Override
	public String getDatabaseProductName() throws SQLException
	{
		return MongoDbProvider.getProperty("Datasource");
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException
	{
		try
		{
			return MongoConnection2.serverVersion(session());
		}
		catch (Exception e)
		{
			throw error(e);
		}
	}

	@Override
	public String getDriverName() throws SQLException
	{
		return MongoDbProvider.getProperty("Product");
	}

	@Override
	public String getDriverVersion() throws SQLException
	{
		return MongoDbProvider.getProperty("Version");
	}

	/**
	 * The numbered part of a dotted version ("19.0.7216.0"), or 0.
	 */
	private static int versionPart(String version, int index)
	{
		String[] parts = version == null ? new String[0] : version.split("\\.");
		try
		{
			return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	@Override
	public int getDriverMajorVersion()
	{
		return versionPart(MongoDbProvider.getProperty("Version"), 0);
	}

	@Override
	public int getDriverMinorVersion()
	{
		return versionPart(MongoDbProvider.getProperty("Version"), 1);
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException
	{
		return versionPart(getDatabaseProductVersion(), 0);
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException
	{
		return versionPart(getDatabaseProductVersion(), 1);
	}

	@Override
	public int getJDBCMajorVersion() throws SQLException
	{
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() throws SQLException
	{
		return 2;
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		return this.connection;
	}

	@Override
	public String getURL() throws SQLException
	{
		return this.connection.getUrl();
	}

	@Override
	public String getUserName() throws SQLException
	{
		return session().getProperty("User");
	}

	@Override
	public boolean isReadOnly() throws SQLException
	{
		return this.connection.isReadOnly();
	}

	// What the driver's SQL supports

	@Override
	public boolean allProceduresAreCallable() throws SQLException
	{
		return false;
	}

	@Override
	public boolean allTablesAreSelectable() throws SQLException
	{
		return true;
	}

	/**
	 * MongoDB orders null before every other value.
	 */
	@Override
	public boolean nullsAreSortedHigh() throws SQLException
	{
		return false;
	}

	@Override
	public boolean nullsAreSortedLow() throws SQLException
	{
		return true;
	}

	@Override
	public boolean nullsAreSortedAtStart() throws SQLException
	{
		return false;
	}

	@Override
	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		return false;
	}

	@Override
	public boolean usesLocalFiles() throws SQLException
	{
		return false;
	}

	@Override
	public boolean usesLocalFilePerTable() throws SQLException
	{
		return false;
	}

	/**
	 * Collection and field names keep their case, and are matched with it.
	 */
	@Override
	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		return true;
	}

	@Override
	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return false;
	}

	@Override
	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return false;
	}

	@Override
	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		return true;
	}

	@Override
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	@Override
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	@Override
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	/**
	 * The parser also takes [name] and `name`.
	 */
	@Override
	public String getIdentifierQuoteString() throws SQLException
	{
		return "\"";
	}

	@Override
	public String getSQLKeywords() throws SQLException
	{
		return "LIMIT,OFFSET,UPSERT";
	}

	/**
	 * The value the connection's sys_sqlinfo table gives the name (its lists of functions), or "".
	 */
	private String sqlInfo(String name) throws SQLException
	{
		try (java.sql.Statement st = this.connection.createStatement();
				ResultSet rs = st.executeQuery("SELECT NAME, VALUE FROM sys_sqlinfo"))
		{
			while (rs.next())
			{
				if (name.equalsIgnoreCase(rs.getString(1)))
					return rs.getString(2) == null ? "" : rs.getString(2);
			}
		}
		return "";
	}

	@Override
	public String getNumericFunctions() throws SQLException
	{
		return sqlInfo("NUMERIC_FUNCTIONS");
	}

	@Override
	public String getStringFunctions() throws SQLException
	{
		return sqlInfo("STRING_FUNCTIONS");
	}

	@Override
	public String getSystemFunctions() throws SQLException
	{
		return "";
	}

	@Override
	public String getTimeDateFunctions() throws SQLException
	{
		return sqlInfo("TIMEDATE_FUNCTIONS");
	}

	@Override
	public String getSearchStringEscape() throws SQLException
	{
		return "\\";
	}

	@Override
	public String getExtraNameCharacters() throws SQLException
	{
		return "";
	}

	@Override
	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsColumnAliasing() throws SQLException
	{
		return true;
	}

	@Override
	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsConvert() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsTableCorrelationNames() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsOrderByUnrelated() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsGroupBy() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsGroupByUnrelated() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsLikeEscapeClause() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsMultipleResultSets() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsMultipleTransactions() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsNonNullableColumns() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsANSI92FullSQL() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsOuterJoins() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsFullOuterJoins() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		return true;
	}

	/**
	 * A MongoDB database is the schema; the catalog is the driver's.
	 */
	@Override
	public String getSchemaTerm() throws SQLException
	{
		return "schema";
	}

	@Override
	public String getProcedureTerm() throws SQLException
	{
		return "procedure";
	}

	@Override
	public String getCatalogTerm() throws SQLException
	{
		return "catalog";
	}

	@Override
	public boolean isCatalogAtStart() throws SQLException
	{
		return true;
	}

	@Override
	public String getCatalogSeparator() throws SQLException
	{
		return ".";
	}

	@Override
	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsPositionedDelete() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsPositionedUpdate() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsSelectForUpdate() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsStoredProcedures() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsSubqueriesInExists() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsSubqueriesInIns() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsUnion() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsUnionAll() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		return true;
	}

	// Limits: 0 means no limit is known.

	@Override
	public int getMaxBinaryLiteralLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxCharLiteralLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxColumnNameLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInGroupBy() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInIndex() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInOrderBy() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInSelect() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxColumnsInTable() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxConnections() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxCursorNameLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxIndexLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxSchemaNameLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxProcedureNameLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxCatalogNameLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxRowSize() throws SQLException
	{
		return 0;
	}

	@Override
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		return true;
	}

	@Override
	public int getMaxStatementLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxStatements() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxTableNameLength() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxTablesInSelect() throws SQLException
	{
		return 0;
	}

	@Override
	public int getMaxUserNameLength() throws SQLException
	{
		return 0;
	}

	// Transactions and result sets

	@Override
	public int getDefaultTransactionIsolation() throws SQLException
	{
		return Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsTransactions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		return level == Connection.TRANSACTION_NONE;
	}

	@Override
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		return false;
	}

	@Override
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		return false;
	}

	@Override
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsResultSetType(int type) throws SQLException
	{
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean updatesAreDetected(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean deletesAreDetected(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean insertsAreDetected(int type) throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsBatchUpdates() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsSavepoints() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsNamedParameters() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsMultipleOpenResults() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		return true;
	}

	@Override
	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public int getResultSetHoldability() throws SQLException
	{
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public int getSQLStateType() throws SQLException
	{
		return DatabaseMetaData.sqlStateSQL;
	}

	@Override
	public boolean locatorsUpdateCopy() throws SQLException
	{
		return false;
	}

	@Override
	public boolean supportsStatementPooling() throws SQLException
	{
		return false;
	}

	@Override
	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	@Override
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		return false;
	}

	@Override
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		return false;
	}

	@Override
	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		return false;
	}
}
