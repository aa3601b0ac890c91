package TaldaDex;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The driver's java.sql.ResultSetMetaData: the columns of a result set as its select list gives
 * them (the element's name and label, the column definition it is read as).
 */
public class JdbcResultSetMetaData implements ResultSetMetaData, JdbcWrapper
{
	private final SchemaResultSet rows;

	public JdbcResultSetMetaData(SchemaResultSet rows)
	{
		this.rows = rows;
	}

	private ColumnDefinition column(int column) throws SQLException
	{
		check(column);
		return this.rows.getColumnDefinition(column - 1);
	}

	private void check(int column) throws SQLException
	{
		if (column < 1 || column > this.rows.getColumnCount())
			throw new DriverSqlException(ErrorFactory.format("Index out of range: The index must be between 1 and {0}.", new Object[] { this.rows.getColumnCount() }));
	}

	@Override
	public int getColumnCount() throws SQLException
	{
		return this.rows.getColumnCount();
	}

	@Override
	public String getColumnLabel(int column) throws SQLException
	{
		check(column);
		return this.rows.getElement(column - 1).getLabel();
	}

	@Override
	public String getColumnName(int column) throws SQLException
	{
		check(column);
		return this.rows.getElement(column - 1).getName();
	}

	@Override
	public int getColumnType(int column) throws SQLException
	{
		return column(column).getColumnType();
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException
	{
		return column(column).getColumnTypeName();
	}

	@Override
	public String getColumnClassName(int column) throws SQLException
	{
		return column(column).getColumnClassName();
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException
	{
		return column(column).getColumnDisplaySize();
	}

	@Override
	public int getPrecision(int column) throws SQLException
	{
		return column(column).getPrecision();
	}

	@Override
	public int getScale(int column) throws SQLException
	{
		return column(column).getScale();
	}

	@Override
	public String getTableName(int column) throws SQLException
	{
		String table = column(column).getTableName();
		if (table == null)
		{
			QueryDefinition q = this.rows.getElement(column - 1).getTable();
			table = q == null ? null : q.getTableName();
		}
		return table == null ? "" : table;
	}

	@Override
	public String getSchemaName(int column) throws SQLException
	{
		return column(column).getSchemaName();
	}

	@Override
	public String getCatalogName(int column) throws SQLException
	{
		return column(column).getCatalogName();
	}

	@Override
	public int isNullable(int column) throws SQLException
	{
		return column(column).isNullable() ? ResultSetMetaData.columnNullable : ResultSetMetaData.columnNoNulls;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException
	{
		return column(column).isAutoIncrement();
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException
	{
		return column(column).isCaseSensitive();
	}

	@Override
	public boolean isSearchable(int column) throws SQLException
	{
		return column(column).isSearchable();
	}

	@Override
	public boolean isCurrency(int column) throws SQLException
	{
		return column(column).isCurrency();
	}

	@Override
	public boolean isSigned(int column) throws SQLException
	{
		return column(column).isSigned();
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException
	{
		return column(column).isReadOnly();
	}

	@Override
	public boolean isWritable(int column) throws SQLException
	{
		return column(column).isWritable();
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException
	{
		return column(column).isDefinitelyWritable();
	}
}
