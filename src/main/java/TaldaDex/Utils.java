/*
 * Static helpers for the query layer. They check a statement's field list, map column definitions
 * to result descriptors, convert values between SQL types and look up views or tables by name.
 * They also generate a 12-byte hex object id from time, a host-name digest, the process id and a
 * counter. The counter, guarded by lock, is the only private mutable state.
 */
package TaldaDex;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.sql.Types;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

final class Utils {

	public static Locale defaultLocale = Locale.US;
	public static final String[] AGGREGATE_NAMES = new String[] { "AVG", "SUM", "MIN", "MAX", "COUNT", "COUNT_DISTINCT" };
	public static final String[] DOCUMENT_TYPES = new String[] { "DOCUMENT", "TEXT" };
	/**
	 * A typed null, so that convert(data, NULL_DECIMAL) picks the BigDecimal overload.
	 */
	private static final BigDecimal NULL_DECIMAL = null;

	private Utils() {
	}

	/**
	 * Returns false when any field's name starts with another field's name. Fields "a" and "ab"
	 * overlap, and so do two fields both named "a". Every pair is compared.
	 */
	public static boolean isNonOverlapping(ObjectRefStatement statement) {
		for (int i = 0; i < statement.getFields().size(); i++) {
			NamedOperand column = (NamedOperand) statement.getFields().get(i);
			boolean covered = false;

			for (int j = 0; j < statement.getFields().size(); j++) {
				NamedOperand other = (NamedOperand) statement.getFields().get(j);

				if ((i != j) && column.getName().startsWith(other.getName())) {
					covered = true;
					break;
				}
			}

			if (covered) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only function-call fields count, and names compare without regard to case, so "sum" matches
	 * "SUM".
	 */
	public static boolean containsAnyField(ObjectRefStatement statement, String[] names) {
		Iterator i = statement.getFields().iterator();

		while (i.hasNext()) {
			NamedOperand column = (NamedOperand) i.next();

			if (column instanceof FunctionCall) {

				boolean found = false;

				for (int j = 0; j < names.length; j++) {
					if (Strings.equalsIgnoreCase(names[j], column.getName())) {
						found = true;

						break;
					}
				}

				if (found) {
					return true;
				}
			}
		}

		return false;
	}

	public static String generateObjectId() {
		long epochTicks = 621355968000000000L;
		byte[] bytes = new byte[12];

		// Masking with ~0L changes nothing. The int cast keeps the low 32 bits of the tick
		// difference.
		int timestamp = (int) (~0L & (DateValue.now().getTicks() - epochTicks));

		// Written low byte first: a timestamp of 0x01020304 fills bytes 0 to 3 as 04, 03, 02, 01.
		bytes[0] = (byte) (timestamp & 0xFF);

		bytes[1] = (byte) ((timestamp >>> 8) & 0xFF);

		bytes[2] = (byte) ((timestamp >>> 16) & 0xFF);

		bytes[3] = (byte) ((timestamp >>> 24) & 0xFF);

		// Bytes 4 to 6 take the first three bytes of the host name's digest.
		byte[] host = decodeBytes(getHostName2());

		bytes[4] = host[0];
		bytes[5] = host[1];
		bytes[6] = host[2];

		// Only the low 16 bits of the process id are stored.
		int pid = getProcessId();

		bytes[7] = (byte) (pid & 0xFF);

		bytes[8] = (byte) ((pid >>> 8) & 0xFF);

		// The low 24 bits of the counter fill bytes 9 to 11, also low byte first.
		int inc = nextCounter();

		bytes[9] = (byte) (inc & 0xFF);

		bytes[10] = (byte) ((inc >>> 8) & 0xFF);

		bytes[11] = (byte) ((inc >>> 16) & 0xFF);

		// Each byte becomes two hex characters, giving 24 in all.
		byte[] encoded = Strings.encodeHex(bytes, false);
		try {
			return new String(encoded, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
		}

		// Reached only if US-ASCII is unsupported, which the Java platform never allows.
		return "";
	}

	private static Object lock = new Object();

	/**
	 * Starts at a random int. nextCounter wraps past Integer.MAX_VALUE into negative values.
	 */
	private static int counter = new Random().nextInt();

	/**
	 * Resolves the database name of a table, falling back to the database of
	 * the connection settings.
	 * 
	 * @param table
	 * @param connectionSettings
	 */
	public static String resolveName(QueryDefinition table, ConnectionSettings connectionSettings) {
		return table.getDatabase() != null ? table.getDatabase() : connectionSettings.database;
	}

	/**
	 * The database a write to the table goes to: the table's database part, else the connection's
	 * database.
	 */
	public static String getDatabaseName(QueryDefinition table, ConnectionSettings connectionSettings) {
		return resolveName(table, connectionSettings);
	}

	/**
	 * The increment and the read are locked together, so each caller gets its own value.
	 */
	private static int nextCounter() {
		synchronized (lock) {
			counter += 1;

			return counter;
		}
	}

	/**
	 * Falls back to "localhost" when the local host cannot be resolved.
	 */
	private static String getHostName2() {
		String hostName = "";

		try {
			InetAddress address = InetAddress.getLocalHost();

			hostName = address.getHostName();
		} catch (Exception e) {
			hostName = "localhost";
		}

		return hostName;
	}

	/**
	 * Takes the digits before "@" in the runtime name, so "1234@box" gives 1234. Without "@" the
	 * id is 0, and anything other than digits before "@" makes parseInt throw.
	 */
	private static int getProcessId() {
		String name = ManagementFactory.getRuntimeMXBean().getName();

		int index = name.indexOf("@");
		int pid = 0;
		if (index > -1)
			pid = Integer.parseInt(name.substring(0, index));

		return pid;
	}

	private static byte[] decodeBytes(String s) {
		// digest of the text's bytes; empty when it fails
		HashCoder coder = new HashCoder();
		coder.reset();
		byte[] output = new byte[0];
		try {
			output = coder.digest(Strings.getBytes(s));
		} catch (Exception e) {
		}

		return output;
	}

	/**
	 * Searches views for collection when value is true and tables otherwise. Reports whether any
	 * returned name equals fieldName, ignoring case.
	 */
	public static boolean hasIndexOn(ConnectionContext context, boolean value, String collection, String fieldName)
			throws Exception {
		boolean hasIndex = false;

		TableMeta[] indexes = new TableMeta[0];

		if (value) {
			indexes = context.getViews(null, collection, null);
		} else {
			indexes = context.getTables(null, collection, null);
		}

		for (TableMeta table : indexes) {
			if (Strings.equalsIgnoreCase(table.getName(), fieldName)) {
				hasIndex = true;
				break;
			}
		}

		return hasIndex;
	}

	/**
	 * Copies each attribute of def into a result column at position and adds the native type from
	 * ColumnTypeMapper.
	 */
	public static ResultColumn createDescriptor(int position, ColumnDefinition def) {
		return new ResultColumn(position, def.getCatalogName(), def.getSchemaName(), def.getTableName(), def.getColumnName(),
				def.getColumnLabel(), def.getColumnType(), def.getColumnTypeName(), def.getPrecision(), def.getScale(),
				def.getColumnDisplaySize(), def.isNullable(), def.isAutoIncrement(), def.isCaseSensitive(),
				def.isCurrency(), def.isSigned(), def.isReadOnly(), def.isSearchable(), def.isWritable(),
				def.isDefinitelyWritable(), def.getColumnClassName(), ColumnTypeMapper.getNativeType(def));
	}

	/**
	 * Null passes through unchanged. The conversion is chosen first by source type and then by
	 * target type.
	 */
	public static Object convertValue(SyncLock syncLock, int sourceType, int targetType, Object data) throws Exception {
		if (null == data)
			return data;

		// A timestamp source must be a Long. Targets other than TIMESTAMP and VARCHAR fall through
		// to the switch below.
		if (sourceType == Types.TIMESTAMP) {
			if (targetType == Types.TIMESTAMP) {
				return DateTimes.toTimestamp((Long) data);
			} else if (targetType == Types.VARCHAR) {
				return DateTimes.formatTimestamp((Long) data);
			}
		} else if (sourceType == Types.BINARY || sourceType == Types.VARBINARY) {
			// A binary source stays as it is for VARCHAR and is otherwise converted from its
			// String form.
			if (targetType == Types.VARCHAR) {
				return data;
			} else {
				return Strings.toBinary((String) data);
			}
		} else if (sourceType == 66647) {
			return Strings.toBinary((String) data);
		}

		// Numeric and boolean targets use syncLock's converter overload chosen by the typed zero.
		// Any other target returns data unchanged.
		switch (targetType) {
		case Types.BIGINT:
			return syncLock.convert(data, 0L);
		case Types.TINYINT:
			return syncLock.convert(data, (byte) 0);
		case Types.SMALLINT:
			return syncLock.convert(data, (short) 0);
		case Types.INTEGER:
			return syncLock.convert(data, 0);
		case Types.DECIMAL:
			return syncLock.convert(data, NULL_DECIMAL);
		case Types.DOUBLE:
			return syncLock.convert(data, (double) 0.0F);
		case Types.FLOAT:
			return syncLock.convert(data, 0.0F);
		case Types.BOOLEAN:
			return syncLock.convert(data, false);
		default:
			return data;
		}
	}

	/**
	 * Parses input with "," and the given inner character, then searches the resulting tree for a
	 * match.
	 */
	public static boolean containsDelimited(String input, char inner) {
		ColumnSpec root = ColumnSpec.parse(input, input, ",", inner);

		return hasMatch(root);
	}

	/**
	 * Depth-first: checks the node's own value, then each child, stopping at the first match. A
	 * node with null children is treated as a leaf.
	 */
	private static boolean hasMatch(ColumnSpec current) {
		if (ColumnSpec.matches(current.value)) {
			return true;
		}

		if (current.children != null) {
			for (ColumnSpec child : current.children) {
				if (hasMatch(child)) {
					return true;
				}

			}
		}

		return false;
	}
}
