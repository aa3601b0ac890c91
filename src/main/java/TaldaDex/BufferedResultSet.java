package TaldaDex;

import java.sql.Types;

/**
 * The base of the driver's batched result sets: the statement and command that produced the
 * rows, the session whose settings convert and format values, the columns the rows are read as
 * (the buffer), a cursor over the rows, and listeners told about the values read.
 */
public abstract class BufferedResultSet
{
	protected StatementPart statement;
	protected BaseCommand command;

	/**
	 * The session: its properties, formats and logger.
	 */
	protected ExecutionContext2 settings;

	/**
	 * The columns of the result.
	 */
	protected ResultBuffer buffer;

	/**
	 * Where the rows come from: the buffer's stream factory opens binary values.
	 */
	protected ResultBuffer channel;

	/**
	 * Formats computed values as text.
	 */
	protected TypeConverter formatter = TypeConverter.defaultInstance;

	private boolean closed;

	protected BufferedResultSet()
	{
	}

	protected BufferedResultSet(StatementPart statement, ExecutionContext2 context, BaseCommand command)
	{
		this.statement = statement;
		this.command = command;
		this.settings = context;
		if (context != null)
			this.formatter = TypeConverter.fromProperties(context);
		this.buffer = ResultBuffer.of(statement, command, this.formatter);
		this.channel = this.buffer;
	}

	public abstract void addListener(ResultObserver listener);

	public abstract boolean previous() throws Exception;

	public abstract boolean next() throws Exception;

	public abstract boolean absolute(int index) throws Exception;

	/**
	 * The 0-based index of the current row; -1 before the first row.
	 */
	public abstract int getRow() throws Exception;

	/**
	 * The number of rows, or -1 when it is not known.
	 */
	public abstract int getRowCount() throws Exception;

	/**
	 * A result set over the same rows, at the same position.
	 */
	public abstract BufferedResultSet duplicate() throws Exception;

	/**
	 * The number of rows it holds now.
	 */
	public abstract int size();

	/**
	 * The value of the column of the current row, converted to the java.sql.Types type (scale
	 * digits for decimals).
	 */
	protected abstract Object getColumnValue(int col, int targetType, int scale) throws Exception;

	public Object getValue(int col, int targetType) throws Exception
	{
		return getColumnValue(col, targetType, 0);
	}

	public int getColumnCount()
	{
		return this.buffer == null ? 0 : this.buffer.getColumns().size();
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
	 * Copies what the base holds into the duplicate.
	 */
	protected void copyTo(BufferedResultSet dup)
	{
		dup.statement = this.statement;
		dup.command = this.command;
		dup.settings = this.settings;
		dup.buffer = this.buffer;
		dup.channel = this.channel;
		dup.formatter = this.formatter;
	}

	/**
	 * Whether a value that can't be converted to the type reads as null (and is logged) rather
	 * than failing: the session's ReplaceInvalidDatesWithNull for date and time types,
	 * ReplaceInvalidTypesWithNull for the others.
	 */
	protected boolean ignoresErrors(int targetType)
	{
		if (this.settings == null)
			return false;
		String name = (targetType == Types.DATE || targetType == Types.TIME || targetType == Types.TIMESTAMP)
				? "ReplaceInvalidDatesWithNull" : "ReplaceInvalidTypesWithNull";
		return "true".equalsIgnoreCase(this.settings.getProperty(name));
	}
}
