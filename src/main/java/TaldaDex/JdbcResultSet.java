package TaldaDex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The driver's java.sql.ResultSet: the rows of a command's result read forward through a
 * WrapperResultSet, which lays the statement's select list over the result's columns. Values are
 * read by column index or label and converted to the getter's type (numbers, text, dates through
 * TypeConverter and DateValue); wasNull tells whether the last value read was null.
 */
public class JdbcResultSet implements ResultSet, StatementResultSet, JdbcWrapper
{
	private final JdbcConnection connection;
	private final CacheResult result;
	private SchemaResultSet rows;
	private AbstractStatement statement;
	private JdbcResultSetMetaData metaData;
	private TypeConverter converter;
	private int maxRows;
	private int fetchSize;
	/**
	 * The 1-based number of the current row; 0 before the first row.
	 */
	private int row;
	private boolean afterLast;
	private boolean wasNull;
	private boolean closed;

	public JdbcResultSet(CacheResult result, JdbcConnection connection)
	{
		this.result = result == null ? new EmptyResult() : result;
		this.connection = connection;
	}

	/**
	 * Binds the result set to its statement: the statement's select list gives the columns, and
	 * its max rows limits the rows read.
	 */
	@Override
	public void bindStatement(AbstractStatement statement) throws SQLException
	{
		this.statement = statement;
		this.maxRows = statement.getMaxRows();
		if (this.rows == null || this.row == 0)
			build(selectOf(statement));
	}

	/**
	 * Reads the statement's current result again from its start.
	 */
	@Override
	public void initialize() throws Exception
	{
		this.row = 0;
		this.afterLast = false;
		this.metaData = null;
		build(this.statement == null ? null : selectOf(this.statement));
	}

	private static Statement selectOf(AbstractStatement statement)
	{
		BaseCommand command = statement.getStatement();
		SqlStatement sql = command == null ? null : command.getSqlStatement();
		return sql == null ? null : sql.getSelect();
	}

	private void build(Statement select) throws SQLException
	{
		try
		{
			BaseConnection session = this.connection == null ? null : this.connection.session;
			ResultStatement query = ResultStatement.of(select, this.result, converter());
			this.rows = new WrapperResultSet(this.result, query, session, query.usesLabels());
			this.metaData = null;
		}
		catch (Exception e)
		{
			throw toSqlException(e);
		}
	}

	private SchemaResultSet rows() throws SQLException
	{
		if (this.rows == null)
			build(null);
		return this.rows;
	}

	static SQLException toSqlException(Exception e)
	{
		if (e instanceof SQLException)
			return (SQLException) e;
		return JdbcUtil.toSqlException(e);
	}

	private void checkOpen() throws SQLException
	{
		if (this.closed)
			throw new DriverSqlException(ErrorFactory.message("The result set is closed."));
	}

	private SQLException forwardOnly()
	{
		return new DriverSqlException(ErrorFactory.message("The result set is forward only."));
	}

	private SQLException readOnly()
	{
		return new SQLFeatureNotSupportedException(ErrorFactory.message("The result set is read only."));
	}

	static SQLException notSupported()
	{
		return new SQLFeatureNotSupportedException(ErrorFactory.message("Feature is not supported."));
	}

	// Cursor movement

	@Override
	public boolean next() throws SQLException
	{
		checkOpen();
		if (this.afterLast)
			return false;
		if (this.maxRows > 0 && this.row >= this.maxRows)
		{
			this.afterLast = true;
			return false;
		}
		try
		{
			if (rows().next())
			{
				this.row++;
				return true;
			}
		}
		catch (Exception e)
		{
			throw toSqlException(e);
		}
		this.afterLast = true;
		return false;
	}

	@Override
	public void close() throws SQLException
	{
		if (this.closed)
			return;
		this.closed = true;
		try
		{
			if (this.rows != null)
				this.rows.close();
			this.result.close();
		}
		catch (Exception e)
		{
			throw toSqlException(e);
		}
	}

	@Override
	public boolean isClosed() throws SQLException
	{
		return this.closed;
	}

	@Override
	public boolean wasNull() throws SQLException
	{
		checkOpen();
		return this.wasNull;
	}

	/**
	 * The rows the result holds (within max rows), or -1 when the result doesn't tell.
	 */
	private int knownRowCount() throws SQLException
	{
		try
		{
			int count = rows().getRowCount();
			if (count >= 0 && this.maxRows > 0 && count > this.maxRows)
				count = this.maxRows;
			return count;
		}
		catch (Exception e)
		{
			throw toSqlException(e);
		}
	}

	@Override
	public boolean isBeforeFirst() throws SQLException
	{
		checkOpen();
		return this.row == 0 && !this.afterLast && knownRowCount() != 0;
	}

	@Override
	public boolean isAfterLast() throws SQLException
	{
		checkOpen();
		return this.afterLast && this.row > 0;
	}

	@Override
	public boolean isFirst() throws SQLException
	{
		checkOpen();
		return this.row == 1 && !this.afterLast;
	}

	@Override
	public boolean isLast() throws SQLException
	{
		checkOpen();
		return this.row > 0 && !this.afterLast && this.row == knownRowCount();
	}

	@Override
	public int getRow() throws SQLException
	{
		checkOpen();
		return this.afterLast ? 0 : this.row;
	}

	@Override
	public void beforeFirst() throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public void afterLast() throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public boolean first() throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public boolean last() throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public boolean absolute(int row) throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public boolean relative(int rows) throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public boolean previous() throws SQLException
	{
		throw forwardOnly();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException
	{
		checkOpen();
		if (direction != ResultSet.FETCH_FORWARD)
			throw forwardOnly();
	}

	@Override
	public int getFetchDirection() throws SQLException
	{
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException
	{
		checkOpen();
		if (rows < 0)
			throw new DriverSqlException(ErrorFactory.format("Value out of range: The value must be greater than {0}.", new Object[] { "-1" }));
		this.fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException
	{
		return this.fetchSize;
	}

	@Override
	public int getType() throws SQLException
	{
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() throws SQLException
	{
		return ResultSet.CONCUR_READ_ONLY;
	}

	@Override
	public int getHoldability() throws SQLException
	{
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public java.sql.Statement getStatement() throws SQLException
	{
		return (this.statement instanceof java.sql.Statement) ? (java.sql.Statement) this.statement : null;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		checkOpen();
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException
	{
		checkOpen();
	}

	@Override
	public String getCursorName() throws SQLException
	{
		throw notSupported();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		checkOpen();
		if (this.metaData == null)
			this.metaData = new JdbcResultSetMetaData(rows());
		return this.metaData;
	}

	/**
	 * The 1-based index of the column with that label (or, failing that, that name), without
	 * case.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException
	{
		checkOpen();
		SchemaResultSet rs = rows();
		int count = rs.getColumnCount();
		if (columnLabel != null)
		{
			for (int i = 0; i < count; i++)
			{
				if (columnLabel.equalsIgnoreCase(rs.getElement(i).getLabel()))
					return i + 1;
			}
			for (int i = 0; i < count; i++)
			{
				if (columnLabel.equalsIgnoreCase(rs.getElement(i).getName()))
					return i + 1;
			}
		}
		throw new DriverSqlException(ErrorFactory.format("The column [{0}] was not found.", new Object[] { columnLabel }));
	}

	// Reading values

	/**
	 * The value of the column on the current row, converted to the java.sql.Types type, or as the
	 * column's own type when type is null.
	 */
	private Object read(int columnIndex, Integer type) throws SQLException
	{
		checkOpen();
		SchemaResultSet rs = rows();
		if (columnIndex < 1 || columnIndex > rs.getColumnCount())
			throw new DriverSqlException(ErrorFactory.format("Index out of range: The index must be between 1 and {0}.", new Object[] { rs.getColumnCount() }));
		if (this.row == 0 || this.afterLast)
			throw new DriverSqlException(ErrorFactory.message("The result set is not positioned on a row."));
		Object value;
		try
		{
			value = type == null ? rs.getValue(columnIndex - 1) : rs.getValueAs(columnIndex - 1, type.intValue());
		}
		catch (Exception e)
		{
			throw toSqlException(e);
		}
		this.wasNull = value == null;
		return value;
	}

	private TypeConverter converter()
	{
		if (this.converter == null)
		{
			BaseConnection session = this.connection == null ? null : this.connection.session;
			this.converter = session != null ? TypeConverter.fromProperties(session) : TypeConverter.defaultInstance;
		}
		return this.converter;
	}

	private SQLException cannotConvert(Object value, String type)
	{
		return new DriverSqlException(ErrorFactory.format("Cannot convert the value [{0}] to {1}.", new Object[] { value, type }));
	}

	private Number number(Object value, String type) throws SQLException
	{
		if (value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue() ? 1 : 0;
		try
		{
			return new BigDecimal(String.valueOf(value).trim());
		}
		catch (NumberFormatException e)
		{
			throw cannotConvert(value, type);
		}
	}

	private String text(Object value)
	{
		if (value == null || value instanceof String)
			return (String) value;
		if (value instanceof byte[])
			return new String((byte[]) value, StandardCharsets.UTF_8);
		return String.valueOf(value);
	}

	/**
	 * The instant a date value stands for: a DateValue, a java.util.Date, epoch milliseconds, or
	 * text parsed as a timestamp with the connection's formats.
	 */
	private java.util.Date instant(Object value) throws SQLException
	{
		if (value instanceof java.util.Date)
			return (java.util.Date) value;
		if (value instanceof DateValue)
			return ((DateValue) value).toDate();
		if (value instanceof Number)
			return new java.util.Date(((Number) value).longValue());
		Object parsed = converter().convert(String.valueOf(value), Types.TIMESTAMP, 0);
		if (parsed instanceof DateValue)
			return ((DateValue) parsed).toDate();
		throw cannotConvert(value, "TIMESTAMP");
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, null);
		if (value instanceof DateValue)
		{
			long millis = ((DateValue) value).toDate().getTime();
			switch (rows().getColumnDefinition(columnIndex - 1).getDataType())
			{
				case Types.DATE:
					return new Date(millis);
				case Types.TIME:
					return new Time(millis);
				default:
					return new Timestamp(millis);
			}
		}
		return value;
	}

	@Override
	public String getString(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.VARCHAR);
		if (value instanceof DateValue)
			return converter().format(value);
		return text(value);
	}

	@Override
	public String getNString(int columnIndex) throws SQLException
	{
		return getString(columnIndex);
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.BOOLEAN);
		if (value == null)
			return false;
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		String s = String.valueOf(value).trim();
		if (s.equalsIgnoreCase("true") || s.equals("1"))
			return true;
		if (s.equalsIgnoreCase("false") || s.equals("0") || s.length() == 0)
			return false;
		throw cannotConvert(value, "BOOLEAN");
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.TINYINT);
		return value == null ? 0 : number(value, "TINYINT").byteValue();
	}

	@Override
	public short getShort(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.SMALLINT);
		return value == null ? 0 : number(value, "SMALLINT").shortValue();
	}

	@Override
	public int getInt(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.INTEGER);
		return value == null ? 0 : number(value, "INTEGER").intValue();
	}

	@Override
	public long getLong(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.BIGINT);
		return value == null ? 0 : number(value, "BIGINT").longValue();
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.REAL);
		return value == null ? 0 : number(value, "REAL").floatValue();
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.DOUBLE);
		return value == null ? 0 : number(value, "DOUBLE").doubleValue();
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.DECIMAL);
		if (value == null || value instanceof BigDecimal)
			return (BigDecimal) value;
		Number n = number(value, "DECIMAL");
		if (n instanceof BigDecimal)
			return (BigDecimal) n;
		if (n instanceof Double || n instanceof Float)
			return BigDecimal.valueOf(n.doubleValue());
		return new BigDecimal(n.toString());
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		BigDecimal value = getBigDecimal(columnIndex);
		return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.VARBINARY);
		if (value == null || value instanceof byte[])
			return (byte[]) value;
		if (value instanceof String)
		{
			Object bytes = converter().convert((String) value, Types.VARBINARY, 0);
			if (bytes instanceof byte[])
				return (byte[]) bytes;
		}
		return text(value).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.DATE);
		return value == null ? null : new Date(instant(value).getTime());
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.TIME);
		return value == null ? null : new Time(instant(value).getTime());
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		Object value = read(columnIndex, Types.TIMESTAMP);
		if (value == null || value instanceof Timestamp)
			return (Timestamp) value;
		return new Timestamp(instant(value).getTime());
	}

	// MongoDB keeps dates as instants, so the calendar has no zone to supply.

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		return getDate(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		return getTime(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		return getTimestamp(columnIndex);
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		String value = getString(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		String value = getString(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_16BE));
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		byte[] value = getBytes(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		String value = getString(columnIndex);
		return value == null ? null : new StringReader(value);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		return getCharacterStream(columnIndex);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		return getObject(columnIndex);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		if (type == null)
			throw new DriverSqlException(ErrorFactory.message("The type must not be null."));
		Object value;
		if (type == String.class)
			value = getString(columnIndex);
		else if (type == Integer.class)
			value = getInt(columnIndex);
		else if (type == Long.class)
			value = getLong(columnIndex);
		else if (type == Short.class)
			value = getShort(columnIndex);
		else if (type == Byte.class)
			value = getByte(columnIndex);
		else if (type == Double.class)
			value = getDouble(columnIndex);
		else if (type == Float.class)
			value = getFloat(columnIndex);
		else if (type == Boolean.class)
			value = getBoolean(columnIndex);
		else if (type == BigDecimal.class)
			value = getBigDecimal(columnIndex);
		else if (type == byte[].class)
			value = getBytes(columnIndex);
		else if (type == Date.class)
			value = getDate(columnIndex);
		else if (type == Time.class)
			value = getTime(columnIndex);
		else if (type == Timestamp.class || type == java.util.Date.class)
			value = getTimestamp(columnIndex);
		else if (type == java.time.LocalDateTime.class)
		{
			Timestamp t = getTimestamp(columnIndex);
			value = t == null ? null : t.toLocalDateTime();
		}
		else if (type == java.time.LocalDate.class)
		{
			Date d = getDate(columnIndex);
			value = d == null ? null : d.toLocalDate();
		}
		else if (type == java.time.LocalTime.class)
		{
			Time t = getTime(columnIndex);
			value = t == null ? null : t.toLocalTime();
		}
		else if (type == java.time.Instant.class)
		{
			Timestamp t = getTimestamp(columnIndex);
			value = t == null ? null : t.toInstant();
		}
		else
		{
			value = getObject(columnIndex);
			if (value != null && !type.isInstance(value))
				throw cannotConvert(value, type.getName());
		}
		if (this.wasNull)
			return null;
		return (T) value;
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		throw notSupported();
	}

	// Reading values by label

	@Override
	public String getString(String columnLabel) throws SQLException
	{
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return getAsciiStream(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return getUnicodeStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		return getObject(findColumn(columnLabel), map);
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException
	{
		return getRef(findColumn(columnLabel));
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException
	{
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException
	{
		return getClob(findColumn(columnLabel));
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException
	{
		return getArray(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		return getDate(findColumn(columnLabel), cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		return getTime(findColumn(columnLabel), cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel), cal);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException
	{
		return getURL(findColumn(columnLabel));
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException
	{
		return getRowId(findColumn(columnLabel));
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException
	{
		return getNClob(findColumn(columnLabel));
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return getSQLXML(findColumn(columnLabel));
	}

	@Override
	public String getNString(String columnLabel) throws SQLException
	{
		return getNString(findColumn(columnLabel));
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return getNCharacterStream(findColumn(columnLabel));
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		return getObject(findColumn(columnLabel), type);
	}

	@Override
	public boolean rowUpdated() throws SQLException
	{
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException
	{
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException
	{
		return false;
	}

	// Updates: the result set is read only.

	@Override
	public void updateNull(int columnIndex) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateString(int columnIndex, String x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateObject(int columnIndex, Object x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNull(String columnLabel) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateString(String columnLabel, String x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateObject(String columnLabel, Object x, int length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void insertRow() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateRow() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void deleteRow() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void refreshRow() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void cancelRowUpdates() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void moveToInsertRow() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void moveToCurrentRow() throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNString(int columnIndex, String x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNString(String columnLabel, String x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBlob(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBlob(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateClob(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateClob(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNClob(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNClob(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNCharacterStream(String columnLabel, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateCharacterStream(String columnLabel, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBlob(int columnIndex, java.io.InputStream x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateBlob(String columnLabel, java.io.InputStream x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateClob(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateClob(String columnLabel, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNClob(int columnIndex, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}

	@Override
	public void updateNClob(String columnLabel, java.io.Reader x) throws SQLException
	{
		throw readOnly();
	}
}
