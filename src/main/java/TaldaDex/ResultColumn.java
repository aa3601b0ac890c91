package TaldaDex;

import java.util.Hashtable;

/**
 * A column of a query's result: a column definition at its place in the result, named (and
 * aliased) by its label, the select item's alias; the base column name is the column's own name.
 */
public class ResultColumn extends ColumnDefinition
{
	/**
	 * A computed column: ordinal, catalog, database, schema, table, name, label, java.sql.Types
	 * code, flags, size, precision, scale, then auto-increment, read-only, hidden, key, nullable,
	 * unique and foreign-key flags, description, reference and properties.
	 */
	public ResultColumn(int ordinal, String catalog, String database, String schema, String tableName, String columnName,
			String label, int dataType, int flags, int columnSize, int precision, int scale, boolean autoIncrement,
			boolean readOnly, boolean hidden, boolean key, boolean nullable, boolean unique, boolean foreignKey,
			String description, String reference, Hashtable<String, String> properties)
	{
		super(ordinal, catalog, database != null ? database : schema, tableName, tableName, labelOf(columnName, label),
				columnName, properties == null ? null : properties.get("SystemDataType"), dataType, columnSize, precision, scale, 10,
				autoIncrement, readOnly, hidden, nullable, unique, key, foreignKey, false, false, description, reference,
				properties);
		setAlias(label);
	}

	/**
	 * A column described as java.sql.ResultSetMetaData describes it, with its label.
	 */
	public ResultColumn(int position, String catalogName, String schemaName, String tableName, String columnName,
			String columnLabel, int columnType, String columnTypeName, int precision, int scale, int displaySize,
			boolean nullable, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean signed,
			boolean readOnly, boolean searchable, boolean writable, boolean definitelyWritable,
			String columnClassName, String nativeType)
	{
		super(position, emptyToNull(catalogName), emptyToNull(schemaName), tableName, tableName,
				labelOf(columnName, columnLabel), columnName, nativeType, columnType, displaySize, precision, scale, 10, autoIncrement, readOnly || !writable, false,
				nullable, false, false, false, false, false, null, null, null);
		setAlias(columnLabel);
	}

	private static String labelOf(String name, String label)
	{
		return label != null ? label : name;
	}

	private static String emptyToNull(String s)
	{
		return s == null || s.isEmpty() ? null : s;
	}
}
