package TaldaDex;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * SQL CAST(value, type[, length[, scale]]). The type name is mapped to a type code; dates, times,
 * integers, short and uuid get special handling.
 */
public class CastFunction extends SqlFunction {
	public static final String NAME = "CAST";
	private boolean strict;

	public CastFunction() {
		this(false);
	}

	public CastFunction(boolean strict) {
		super("CAST", -99, 2, 255);
		this.strict = strict;
	}

	@Override
	public Object evaluate(Object[] args) throws Exception {
		// Fewer than two arguments, or a null value, gives null rather than an error.
		if ((args == null) || (args.length <= 1)) {
			return null;
		}
		int typeCode = toTypeCode(args);
		int scale = getScale(args);
		Object value = args[0];
		if (value == null) {
			return null;
		}

		// Non-date values are formatted to text, parsed as a timestamp, and only the date part is
		// kept.
		if (typeCode == 91) {
			String str;
			if (!(value instanceof DateValue)) {
				str = TypeConverter.defaultInstance.format(value);
				value = TypeConverter.defaultInstance.convert(str, 93, 0);
			}

			DateValue date = (DateValue) value;
			return TypeConverter.createDate(date.getYear(), date.getMonth(), date.getDay());
		}
		// Same timestamp parse as for dates, keeping only the time fields including milliseconds.
		if (typeCode == 92) {
			String str;
			if (!(value instanceof DateValue)) {
				str = TypeConverter.defaultInstance.format(value);
				value = TypeConverter.defaultInstance.convert(str, 93, 0);
			}

			DateValue time = (DateValue) value;
			return TypeConverter.createTime(time.getHour(), time.getMinute(), time.getSecond(),
					time.getMillisecond());
		}
		if (typeCode == -5) {
			String str = TypeConverter.defaultInstance.format(value);

			BigDecimal decimal = new BigDecimal(str);
			// Integer digits = precision - scale: 123.45 has 5 - 2 = 3, so it is rounded to 3
			// significant digits.
			int integerDigits = decimal.precision() - decimal.scale();
			// values below one in magnitude have no integer digits to keep
			BigDecimal floored = integerDigits > 0
					? decimal.round(new MathContext(integerDigits, RoundingMode.FLOOR))
					: BigDecimal.valueOf(decimal.signum() < 0 ? -1 : 0);
			try {
				// longValueExact throws beyond long range, and that is reported as a cast error.
				return Long.valueOf(floored.longValueExact());
			} catch (Exception e) {
				throw ErrorFactory.create("Function",
						ErrorFactory.format("The value '{0}' can't be cast to LONG.", new Object[] { str }),
						new Object[0]);
			}
		}
		if (typeCode == 4) {
			String str = TypeConverter.defaultInstance.format(value);

			Double number = null;
			try {
				number = Double.valueOf(Double.parseDouble(str));
			} catch (Exception e) {
				throw ErrorFactory.create("Function",
						ErrorFactory.format("The value '{0}' can't be cast to INTEGER.", new Object[] { str }),
						new Object[0]);
			}

			// Range is checked on the double before narrowing; intValue then truncates toward
			// zero, so 3.9 gives 3.
			if ((number.doubleValue() < -2.147483648E+009D) || (number.doubleValue() > 2147483647.0D)) {
				throw ErrorFactory.create("Function",
						ErrorFactory.format("The value '{0}' can't be cast to INTEGER.", new Object[] { str }),
						new Object[0]);
			}

			return Integer.valueOf(number.intValue());
		}
		if (typeCode == 5) {
			String str = TypeConverter.defaultInstance.format(value);

			Float number = null;
			try {
				number = Float.valueOf(Float.parseFloat(str));
			} catch (Exception e) {
				throw ErrorFactory.create("Function", Strings.messageOf(e), new Object[0]);
			}

			// Bounds are the short range; shortValue truncates toward zero within it.
			if ((number.floatValue() < -32768.0F) || (number.floatValue() > 32767.0F)) {
				throw ErrorFactory.create("Function",
						ErrorFactory.format("The value '{0}' can't be cast to SHORT", new Object[] { str }),
						new Object[0]);
			}

			return Short.valueOf(number.shortValue());
		}

		// Date kinds 1 and 2 are formatted as date-only and time-only; milliseconds are shown only
		// when nonzero.
		if ((typeCode == 12) && ((value instanceof DateValue))) {
			DateValue dateValue = (DateValue) value;
			if (1 == dateValue.getKind())
				return dateValue.format("yyyy-MM-dd");
			if (2 == dateValue.getKind()) {
				if (dateValue.getMillisecond() != 0) {
					return dateValue.format("HH:mm:ss.fff");
				}
				return dateValue.format("HH:mm:ss");
			}

			return TypeConverter.defaultInstance.format(dateValue);
		}

		if (typeCode == 66647) {
			String str = TypeConverter.defaultInstance.format(value).trim();
			// insert the dashes into a bare 32-digit GUID
			if (str.length() == 32) {
				String part1 = str.substring(0, 8);
				String part2 = str.substring(8, 12);
				String part3 = str.substring(12, 16);
				String part4 = str.substring(16, 20);
				String part5 = str.substring(20);

				str = part1 + "-" + part2 + "-" + part3 + "-" + part4 + "-" + part5;
			}
			return str;
		}

		String str = TypeConverter.defaultInstance.format(value);

		return TypeConverter.defaultInstance.convert(str, typeCode, scale);
	}

	/**
	 * Builds result column metadata at plan time from the type, length and scale operands that are
	 * constant.
	 */
	@Override
	public ExpressionValuePair resolveType(SqlExpression[] operands) throws Exception {
		int count = operands.length;
		Object[] typeArgs = new Object[operands.length];

		boolean nullable = false;
		// Nullability follows the source column when one is known, otherwise it is false.
		if ((count >= 1) && (operands[0].getColumnInfo() != null)) {
			nullable = operands[0].getColumnInfo().isNullable();
		}
		if ((count >= 2) && (operands[1].getConstant() != null)) {
			typeArgs[1] = operands[1].getConstant().getValue();
		}
		if ((count >= 3) && (operands[2].getConstant() != null)) {
			typeArgs[2] = operands[2].getConstant().getValue();
		}
		if ((count >= 4) && (operands[3].getConstant() != null)) {
			typeArgs[3] = operands[3].getConstant().getValue();
		}

		int typeCode = toTypeCode(typeArgs);
		int length = getLength(typeArgs);
		if (length < 0) {
			length = SqlTypes.defaultLength(typeCode);
		}
		int scale = getScale(typeArgs);
		if (scale < 0) {
			scale = SqlTypes.defaultScale(typeCode);
		}
		int displaySize = SqlTypes.displaySize(typeCode, length);

		ComputedColumn column = new ComputedColumn(-1, "", "", "", "", "CAST", "CAST", typeCode, 0, length, displaySize,
				scale, false, false, false, true, true, nullable, false, null, null, null);

		return new ExpressionValuePair(column, null);
	}

	@Override
	public boolean isStrict() {
		return this.strict;
	}

	@Override
	public boolean isDeterministic() {
		return true;
	}

	public static int[] parseTypeArgs(FunctionCall call) throws Exception {
		ColumnList<Expression> arguments = call.getArguments();

		Object[] typeArgs = new Object[arguments.size()];
		if (arguments.size() >= 2)
			typeArgs[1] = ((Literal) arguments.get(1)).getValue().asString((String) null);
		if (arguments.size() >= 3)
			typeArgs[2] = Integer.valueOf(((Literal) arguments.get(2)).getValue().asInt(-1));
		if (arguments.size() >= 4)
			typeArgs[3] = Integer.valueOf(((Literal) arguments.get(3)).getValue().asInt(-1));
		return new int[] { toTypeCode(typeArgs), getLength(typeArgs), getScale(typeArgs) };
	}

	/**
	 * typeArgs[1] must be a non-null type name. Prefix matching lets "integer" map to int and
	 * "datetime2" to datetime; datetime is checked before date.
	 */
	public static int toTypeCode(Object[] typeArgs) throws Exception {
		String typeName = ((String) typeArgs[1]).toLowerCase();
		String normalized;
		if ((typeName.equals("varchar")) || (typeName.equals("string")) || (typeName.equals("nvarchar"))
				|| (typeName.equals("nchar")) || (typeName.equals("char"))) {
			normalized = "string";
		} else if (typeName.equals("tinyint")) {
			normalized = "tinyint";
		} else if ((typeName.startsWith("short")) || (typeName.equals("smallint"))) {
			normalized = "short";
		} else if (typeName.startsWith("int")) {
			normalized = "int";
		} else if ((typeName.equals("long")) || (typeName.equals("bigint"))) {
			normalized = "long";
		} else if (typeName.equals("float")) {
			normalized = "float";
		} else if ((typeName.equals("double")) || (typeName.equals("real"))) {
			normalized = "double";
		} else if ((typeName.equals("decimal")) || (typeName.equals("numeric"))) {
			normalized = "decimal";
		} else if ((typeName.equals("bool")) || (typeName.equals("boolean"))) {
			normalized = "boolean";
		} else if ((typeName.startsWith("datetime")) || (typeName.equals("timestamp"))) {
			normalized = "datetime";
		} else if (typeName.startsWith("date")) {
			normalized = "date";
		} else if (typeName.equals("time")) {
			normalized = "time";
		} else if ((typeName.equals("guid")) || (typeName.equals("uuid"))) {
			normalized = "uuid";
		} else if ((typeName.equals("binary")) || (typeName.equals("varbinary"))
				|| (typeName.equals("longvarbinary"))) {
			throw ErrorFactory.create("sql:function", "{0} is not supported as a target type for CAST.",
					new Object[] { typeName });
		} else {
			throw ErrorFactory.create("sql:function", "Unknown datatype: {0}.", new Object[] { typeName });
		}

		return DateConstants.typeCodeOf(normalized);
	}

	/**
	 * Index 2 is length and index 3 is scale; -1 means absent and callers replace it with the type
	 * default.
	 */
	public static int getLength(Object[] typeArgs) throws Exception {
		try {
			if (typeArgs.length < 3) {
				return -1;
			}
			return ValueConverter.toInt(typeArgs[2], -1);
		} catch (Exception e) {
			throw new Exception(Strings.messageOf(e));
		}
	}

	public static int getScale(Object[] typeArgs) throws Exception {
		try {
			if (typeArgs.length < 4) {
				return -1;
			}
			return ValueConverter.toInt(typeArgs[3], -1);
		} catch (Exception e) {
			throw new Exception(Strings.messageOf(e));
		}
	}
}
