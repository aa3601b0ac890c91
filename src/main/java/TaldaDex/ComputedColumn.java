package TaldaDex;

import java.util.Map;

/**
 * The result column of a computed expression (a function call) as type resolution describes it:
 * position, names, JDBC type with precision, size, display size and scale, and flags.
 */
public class ComputedColumn extends ColumnDefinition
{
	private final int displaySize;

	/**
	 * @param precision 0 when it is the column size
	 * @param displaySize 0 when it follows from the type and size
	 */
	public ComputedColumn(int ordinal, String catalog, String schema, String tableName, String baseTableName,
			String columnName, String baseColumnName, int dataType, int precision, int columnSize, int displaySize,
			int scale, boolean autoIncrement, boolean primaryKey, boolean hidden, boolean readOnly, boolean generated,
			boolean nullable, boolean unique, String description, String reference, Map<String, String> properties)
	{
		super(ordinal, catalog, schema, tableName, baseTableName, columnName, baseColumnName,
				SqlTypes.getTypeName(dataType), dataType, columnSize, precision > 0 ? precision : columnSize,
				Math.max(0, scale), 10, autoIncrement, readOnly, hidden, nullable, unique, primaryKey, false, generated,
				false, description, reference, properties);
		this.displaySize = displaySize;
	}

	@Override
	public int getColumnDisplaySize()
	{
		return displaySize > 0 ? displaySize : super.getColumnDisplaySize();
	}

	/**
	 * The column at another position under other table and column names, with the type, sizes,
	 * flags, description, reference and properties of cd.
	 */
	public static ComputedColumn derive(int ordinal, String tableName, String baseTableName, String columnName,
			String baseColumnName, ColumnDefinition cd)
	{
		ComputedColumn c = new ComputedColumn(ordinal, cd.getCatalog(), cd.getSchema(), tableName, baseTableName,
				columnName, baseColumnName, cd.getDataType(), cd.getPrecision(), cd.getColumnSize(),
				cd.getColumnDisplaySize(), cd.getScale(), cd.isAutoIncrement(), cd.isPrimaryKey(), cd.isHidden(),
				cd.isReadOnly(), cd.isGenerated(), cd.isNullable(), cd.isUnique(), cd.getDescription(),
				cd.getReference(), cd.getProperties());
		return c;
	}
}
