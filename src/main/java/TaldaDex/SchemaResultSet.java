package TaldaDex;

import java.sql.Types;

/**
 * The driver's own result set, under the JDBC one: rows read with a cursor, values by the index
 * of the selected element (raw, or converted to a java.sql.Types type), and the select list the
 * rows answer (the statement's selected elements, each with the column definition it is read
 * as). Its methods throw Exception; the JDBC layer turns the errors into SQLExceptions.
 */
public abstract class SchemaResultSet
{
	/**
	 * The select list of the result.
	 */
	protected final ResultStatement query;

	/**
	 * The session the result belongs to; may be null.
	 */
	protected final ExecutionContext2 context;

	/**
	 * Converts text values to the requested types, with the session's formats.
	 */
	protected final TypeConverter converter;

	/**
	 * The command that produced the result, when known.
	 */
	protected final BaseCommand command;

	private boolean closed;

	protected SchemaResultSet(Statement parent, ExecutionContext2 context, BaseCommand command) throws Exception
	{
		this.query = ResultStatement.of(parent);
		this.context = context;
		this.command = command;
		this.converter = context != null ? TypeConverter.fromProperties(context) : TypeConverter.defaultInstance;
	}

	public abstract boolean next() throws Exception;

	public abstract boolean previous() throws Exception;

	public abstract boolean absolute(int row) throws Exception;

	public abstract void beforeFirst() throws Exception;

	/**
	 * The 0-based index of the current row; -1 before the first row.
	 */
	public abstract int getRow() throws Exception;

	/**
	 * The number of rows, or -1 when it is not known.
	 */
	public abstract int getRowCount() throws Exception;

	/**
	 * The number of rows of the whole query, beyond any paging, or -1 when it is not known.
	 */
	public abstract int getTotalRowCount();

	/**
	 * The value of the selected element at the 0-based index, as its column definition types it.
	 */
	public abstract Object getValue(int column) throws Exception;

	/**
	 * The value of the selected element at the 0-based index, converted to a java.sql.Types type.
	 */
	public abstract Object getValueAs(int column, int dataType) throws Exception;

	/**
	 * The result that follows this one, or null.
	 */
	public abstract SchemaResultSet getNextResultSet() throws Exception;

	public void setListener(ResultSetListener listener)
	{
	}

	public ResultStatement getQuery()
	{
		return this.query;
	}

	public int getColumnCount()
	{
		return this.query.getSelectedElements().size();
	}

	public SelectElement getElement(int column)
	{
		return this.query.getElement(column);
	}

	/**
	 * The definition the selected element at the 0-based index is read as.
	 */
	public ColumnDefinition getColumnDefinition(int column)
	{
		BindingTracker binding = getElement(column).getBinding();
		ColumnDefinition def = binding == null ? null : binding.getColumnDefinition();
		return def != null ? def : new ColumnDefinition(getElement(column).getName(), Types.VARCHAR, 2000);
	}

	public boolean isClosed()
	{
		return this.closed;
	}

	public void close() throws Exception
	{
		this.closed = true;
	}

	/**
	 * Whether a value that can't be converted to the type reads as null rather than failing: the
	 * connection's ReplaceInvalidDatesWithNull for date and time types, ReplaceInvalidTypesWithNull
	 * for the others.
	 */
	protected boolean nullOnConversionError(int dataType)
	{
		if (this.context == null)
			return false;
		String name = (dataType == Types.DATE || dataType == Types.TIME || dataType == Types.TIMESTAMP)
				? "ReplaceInvalidDatesWithNull" : "ReplaceInvalidTypesWithNull";
		return "true".equalsIgnoreCase(this.context.getProperty(name));
	}
}
