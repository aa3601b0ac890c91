/*
 * Extracts a database name from a JDBC connection URL and turns any exception into a
 * DriverSqlException.
 */
package TaldaDex;

import java.sql.SQLException;

public class JdbcUtil {
	public static String resolveDatabaseName(String url) throws SQLException {
		String urlPattern = DriverDefaults.defaults.get(ConfigKey.JdbcDbUrlPattern);
		return Strings.matchPattern(url, urlPattern.toLowerCase());
	}
	
	public static SQLException toSqlException(Exception ex) {
		if (ex == null) {
			// A null exception yields null rather than a wrapped exception.
			return null;
		} else {
			int c = 0;
			
			try {
				if (ex instanceof JsonException) {
					// Only a JsonException contributes an error code, parsed by Strings.toInt with
					// 0 as the default; every other exception keeps code 0, and if reading the
					// code throws, the wrap still happens with the code read so far.
					c = Strings.toInt(((JsonException)ex).getCode(), 0);
				}
			} catch (Exception ignored) {
				return new DriverSqlException(DecodeException.messageOf(ex), c);
			} catch (Throwable ignored) {
				return new DriverSqlException(DecodeException.messageOf(ex), c);
			}

			return new DriverSqlException(DecodeException.messageOf(ex), c);
		}
	}
}
