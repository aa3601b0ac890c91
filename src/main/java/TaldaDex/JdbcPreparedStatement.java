package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * The driver's java.sql.PreparedStatement: the SQL is parsed once into a command; the values set
 * for its ? parameters (by 1-based position, with their java.sql.Types type) go into the
 * command's ParameterSet, and each execute runs the command with them. addBatch queues the
 * statement with a copy of the current values for executeBatch.
 */
public class JdbcPreparedStatement extends AbstractStatement implements PreparedStatement
{
	private final String sql;

	public JdbcPreparedStatement(JdbcConnection conn, String sql, int type, int concurrency, int holdability) throws SQLException
	{
		super(conn, type, concurrency, holdability);
		this.sql = sql;
		this.currentStatement = parseStatement(sql);
	}

	/**
	 * The command of the statement; made again when the statement was closed.
	 */
	private BaseCommand command() throws SQLException
	{
		if (this.currentStatement == null)
			this.currentStatement = parseStatement(this.sql);
		return this.currentStatement;
	}

	private ParameterSet parameters() throws SQLException
	{
		BaseCommand command = command();
		if (command.getParameters() == null)
			command.setParameters(new ParameterSet());
		return command.getParameters();
	}

	private void bind(int parameterIndex, Object value, int sqlType) throws SQLException
	{
		if (parameterIndex < 1)
			throw new DriverSqlException(ErrorFactory.format("Index out of range: The index must be between 1 and {0}.", new Object[] { parameterCount() }));
		parameters().set(parameterIndex, value, sqlType);
	}

	/**
	 * The number of ? parameters of the parsed statement.
	 */
	private int parameterCount() throws SQLException
	{
		SqlStatement statement = command().getSqlStatement();
		SqlNode parsed = statement == null ? null : statement.getParsed();
		return parsed == null || parsed.getParameters() == null ? 0 : parsed.getParameters().size();
	}

	private SQLException onPrepared()
	{
		return new DriverSqlException(ErrorFactory.message("This method cannot be called on a PreparedStatement."));
	}

	// Running the statement

	@Override
	public ResultSet executeQuery() throws SQLException
	{
		logStatement("Execute Query: [" + this.sql + "]");
		command();
		try
		{
			checkSelectAllowed();
			return executeQueryInternal();
		}
		catch (JsonException jsonException)
		{
			throw JdbcUtil.toSqlException(jsonException);
		}
	}

	@Override
	public int executeUpdate() throws SQLException
	{
		logStatement("Execute Update: [" + this.sql + "]");
		command();
		try
		{
			checkUpdateAllowed();
			return executeUpdateInternal();
		}
		catch (JsonException jsonException)
		{
			throw JdbcUtil.toSqlException(jsonException);
		}
	}

	@Override
	public boolean execute() throws SQLException
	{
		logStatement("Execute Statement: [" + this.sql + "]");
		command();
		try
		{
			return executeInternal();
		}
		catch (JsonException jsonException)
		{
			throw JdbcUtil.toSqlException(jsonException);
		}
	}

	@Override
	public void addBatch() throws SQLException
	{
		queueBatch(command().getSqlStatement(), parameters().copy());
	}

	@Override
	public void clearParameters() throws SQLException
	{
		parameters().clear();
	}

	// The SQL text was given when the statement was prepared.

	@Override
	public ResultSet executeQuery(String sql) throws SQLException
	{
		throw onPrepared();
	}

	@Override
	public int executeUpdate(String sql) throws SQLException
	{
		throw onPrepared();
	}

	@Override
	public boolean execute(String sql) throws SQLException
	{
		throw onPrepared();
	}

	@Override
	public void addBatch(String sql) throws SQLException
	{
		throw onPrepared();
	}

	/**
	 * The columns of the statement's current result set; null before it has run.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		ResultSet rs = getResultSet();
		return rs == null ? null : rs.getMetaData();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		final int count = parameterCount();
		final ParameterSet values = parameters();
		final class Parameters implements ParameterMetaData, JdbcWrapper
		{
			private void check(int param) throws SQLException
			{
				if (param < 1 || param > count)
					throw new DriverSqlException(ErrorFactory.format("Index out of range: The index must be between 1 and {0}.", new Object[] { count }));
			}

			@Override
			public int getParameterCount()
			{
				return count;
			}

			@Override
			public int isNullable(int param) throws SQLException
			{
				check(param);
				return ParameterMetaData.parameterNullableUnknown;
			}

			@Override
			public boolean isSigned(int param) throws SQLException
			{
				return SqlTypes.isSigned(getParameterType(param));
			}

			@Override
			public int getPrecision(int param) throws SQLException
			{
				check(param);
				return 0;
			}

			@Override
			public int getScale(int param) throws SQLException
			{
				check(param);
				return 0;
			}

			/**
			 * The type the value was set with; VARCHAR while it is not set.
			 */
			@Override
			public int getParameterType(int param) throws SQLException
			{
				check(param);
				ParameterSet.Entry e = values.get(param);
				return e == null ? Types.VARCHAR : e.sqlType;
			}

			@Override
			public String getParameterTypeName(int param) throws SQLException
			{
				return SqlTypes.getTypeName(getParameterType(param));
			}

			@Override
			public String getParameterClassName(int param) throws SQLException
			{
				return SqlTypes.getClassName(getParameterType(param));
			}

			@Override
			public int getParameterMode(int param) throws SQLException
			{
				check(param);
				return ParameterMetaData.parameterModeIn;
			}
		}
		return new Parameters();
	}

	// Parameters

	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException
	{
		bind(parameterIndex, null, sqlType);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
	{
		bind(parameterIndex, null, sqlType);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException
	{
		bind(parameterIndex, x, Types.BOOLEAN);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException
	{
		bind(parameterIndex, (int) x, Types.TINYINT);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException
	{
		bind(parameterIndex, (int) x, Types.SMALLINT);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException
	{
		bind(parameterIndex, x, Types.INTEGER);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException
	{
		bind(parameterIndex, x, Types.BIGINT);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException
	{
		bind(parameterIndex, (double) x, Types.REAL);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException
	{
		bind(parameterIndex, x, Types.DOUBLE);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
	{
		bind(parameterIndex, x, Types.DECIMAL);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException
	{
		bind(parameterIndex, x, Types.VARCHAR);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException
	{
		bind(parameterIndex, value, Types.NVARCHAR);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException
	{
		bind(parameterIndex, x, Types.VARBINARY);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException
	{
		bind(parameterIndex, x, Types.DATE);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException
	{
		bind(parameterIndex, x, Types.TIME);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException
	{
		bind(parameterIndex, x, Types.TIMESTAMP);
	}

	// MongoDB keeps dates as instants, so the calendar has no zone to supply.

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException
	{
		setDate(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException
	{
		setTime(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
	{
		setTimestamp(parameterIndex, x);
	}

	/**
	 * The java.sql.Types type of a value by its class; OTHER for classes without one.
	 */
	static int typeOf(Object x)
	{
		if (x == null)
			return Types.NULL;
		if (x instanceof String)
			return Types.VARCHAR;
		if (x instanceof Integer || x instanceof Short || x instanceof Byte)
			return Types.INTEGER;
		if (x instanceof Long)
			return Types.BIGINT;
		if (x instanceof Double || x instanceof Float)
			return Types.DOUBLE;
		if (x instanceof BigDecimal)
			return Types.DECIMAL;
		if (x instanceof Boolean)
			return Types.BOOLEAN;
		if (x instanceof byte[])
			return Types.VARBINARY;
		if (x instanceof Date)
			return Types.DATE;
		if (x instanceof Time)
			return Types.TIME;
		if (x instanceof java.util.Date || x instanceof DateValue)
			return Types.TIMESTAMP;
		return Types.OTHER;
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException
	{
		bind(parameterIndex, x, typeOf(x));
	}

	/**
	 * The value converted to the target type, as a result column of that type would read it.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException
	{
		try
		{
			bind(parameterIndex, CacheResult.convertTo(x, targetSqlType), targetSqlType);
		}
		catch (SQLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw JdbcResultSet.toSqlException(e);
		}
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException
	{
		if (x != null && (targetSqlType == Types.DECIMAL || targetSqlType == Types.NUMERIC))
		{
			setObject(parameterIndex, x, targetSqlType);
			BigDecimal d = (BigDecimal) parameters().get(parameterIndex).value;
			bind(parameterIndex, d.setScale(scaleOrLength, java.math.RoundingMode.HALF_UP), targetSqlType);
			return;
		}
		setObject(parameterIndex, x, targetSqlType);
	}

	private static byte[] readBytes(InputStream x, long length) throws SQLException
	{
		if (x == null)
			return null;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long left = length < 0 ? Long.MAX_VALUE : length;
			int n;
			while (left > 0 && (n = x.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0)
			{
				out.write(buffer, 0, n);
				left -= n;
			}
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new DriverSqlException(DecodeException.describe(e));
		}
	}

	private static String readText(Reader x, long length) throws SQLException
	{
		if (x == null)
			return null;
		try
		{
			StringBuilder out = new StringBuilder();
			char[] buffer = new char[8192];
			long left = length < 0 ? Long.MAX_VALUE : length;
			int n;
			while (left > 0 && (n = x.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0)
			{
				out.append(buffer, 0, n);
				left -= n;
			}
			return out.toString();
		}
		catch (IOException e)
		{
			throw new DriverSqlException(DecodeException.describe(e));
		}
	}

	private static String ascii(byte[] bytes)
	{
		return bytes == null ? null : new String(bytes, StandardCharsets.US_ASCII);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		setString(parameterIndex, ascii(readBytes(x, length)));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		setString(parameterIndex, ascii(readBytes(x, length)));
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException
	{
		setString(parameterIndex, ascii(readBytes(x, -1)));
	}

	@Override
	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		byte[] bytes = readBytes(x, length);
		setString(parameterIndex, bytes == null ? null : new String(bytes, StandardCharsets.UTF_16BE));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException
	{
		setBytes(parameterIndex, readBytes(x, length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException
	{
		setBytes(parameterIndex, readBytes(x, length));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException
	{
		setBytes(parameterIndex, readBytes(x, -1));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException
	{
		setString(parameterIndex, readText(reader, length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException
	{
		setString(parameterIndex, readText(reader, length));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException
	{
		setString(parameterIndex, readText(reader, -1));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException
	{
		setNString(parameterIndex, readText(value, length));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException
	{
		setNString(parameterIndex, readText(value, -1));
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException
	{
		setBytes(parameterIndex, x == null ? null : x.getBytes(1, (int) x.length()));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException
	{
		setBytes(parameterIndex, readBytes(inputStream, length));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException
	{
		setBytes(parameterIndex, readBytes(inputStream, -1));
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException
	{
		setString(parameterIndex, x == null ? null : x.getSubString(1, (int) x.length()));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		setString(parameterIndex, readText(reader, length));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException
	{
		setString(parameterIndex, readText(reader, -1));
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException
	{
		setNString(parameterIndex, value == null ? null : value.getSubString(1, (int) value.length()));
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException
	{
		setNString(parameterIndex, readText(reader, length));
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException
	{
		setNString(parameterIndex, readText(reader, -1));
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException
	{
		setString(parameterIndex, x == null ? null : x.toString());
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException
	{
		throw JdbcResultSet.notSupported();
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException
	{
		throw JdbcResultSet.notSupported();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException
	{
		throw JdbcResultSet.notSupported();
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException
	{
		throw JdbcResultSet.notSupported();
	}
}
