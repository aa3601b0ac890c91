package TaldaDex;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The functions the driver computes itself on the values of a row that the rewrites of a query
 * turn other calls into: CASE (from NULLIF), whose WHEN items are evaluated one after the other,
 * and TRUNC (from TRUNCATE). CURRENT_DATE (from CURDATE) is one of FunctionRegistry's.
 */
final class DriverFunctions
{
	private DriverFunctions()
	{
	}

	/**
	 * Whether the call is one of these functions.
	 */
	static boolean computes(FunctionCall call)
	{
		return call.getNamespace() == null && ("CASE".equalsIgnoreCase(call.getName()) || "TRUNC".equalsIgnoreCase(call.getName()));
	}

	static TypedValue evaluate(FunctionCall call, ValueLookup row) throws Exception
	{
		if ("CASE".equalsIgnoreCase(call.getName()))
			return caseOf(call.getArguments(), row);
		return trunc(call, row);
	}

	/**
	 * CASE: the first argument is the operand compared with each WHEN value, or null for a searched
	 * CASE whose WHEN items are conditions; then come the WHEN/THEN pairs and a last single
	 * argument for ELSE. No match and no ELSE gives NULL.
	 */
	private static TypedValue caseOf(ColumnList<Expression> args, ValueLookup row) throws Exception
	{
		Expression operand = args.size() > 0 ? args.get(0) : null;
		int i = 1;
		for (; i + 1 < args.size(); i += 2)
		{
			Expression when = operand == null ? args.get(i) : new Comparison(operand, ComparisonOperator.EQUAL, args.get(i));
			TypedValue test = when.evaluate(row);
			if (test.isUnresolved())
				return TypedValue.UNRESOLVED;
			if (Boolean.TRUE.equals(test.asBoolean()))
				return args.get(i + 1).evaluate(row);
		}
		return i < args.size() ? args.get(i).evaluate(row) : TypedValue.nullValue();
	}

	/**
	 * TRUNC(number[, places]): the number cut (toward zero) to that many decimal places, 0 when
	 * not given; negative places cut digits left of the point.
	 */
	private static TypedValue trunc(FunctionCall call, ValueLookup row) throws Exception
	{
		ColumnList<Expression> args = call.getArguments();
		if (args.size() < 1 || args.size() > 2)
			throw ErrorMessages3.formatError("executeQuery", "The function {0} takes 1 or 2 arguments.", call.getName());
		TypedValue value = args.get(0).evaluate(row);
		TypedValue places = args.size() > 1 ? args.get(1).evaluate(row) : TypedValue.of(Integer.valueOf(0));
		if (value.isUnresolved() || places.isUnresolved())
			return TypedValue.UNRESOLVED;
		if (value.isNull() || places.isNull())
			return TypedValue.nullValue();
		BigDecimal number = value.asNumber();
		BigDecimal scale = places.asNumber();
		if (number == null || scale == null)
			throw ErrorMessages3.formatError("executeQuery", "The value '{0}' of {1} is not a number.",
					(number == null ? value : places).asString(""), call.toSql());
		return new TypedValue(DataType.NUMBER, number.setScale(scale.intValue(), RoundingMode.DOWN));
	}
}
