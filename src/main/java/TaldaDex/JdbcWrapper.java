package TaldaDex;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * java.sql.Wrapper for the driver's JDBC objects: each wraps nothing but itself.
 */
interface JdbcWrapper extends Wrapper
{
	@Override
	default <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new DriverSqlException(ErrorFactory.message("Feature is not supported."));
	}

	@Override
	default boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}
}
