package TaldaDex;

import java.sql.Types;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide table of the SQL functions the driver registers, by name (ignoring case), and of
 * the functions and formatters it evaluates itself: the typed SQL functions (SqlFunction), the
 * text functions (ScalarFunction), the script engine's formatters (Formatter) and the plan-time
 * expression functions (ExpressionFunction). A function answers to the name it is registered
 * under. FunctionCall evaluates its calls here on the values of a row.
 */
public class FunctionRegistry {
    private static final ConcurrentHashMap<String, FunctionDescriptor> functions =
            new ConcurrentHashMap<String, FunctionDescriptor>();
    private static final ConcurrentHashMap<String, Object> implementations =
            new ConcurrentHashMap<String, Object>();
    private static final ConcurrentHashMap<Object, String> names = new ConcurrentHashMap<Object, String>();

    static {
        add(new CastFunction());
        add(new CurrentTimestampFunction());
        add(new DateFunction());
        add(new DateFormatFunction());
        add(new DateTruncFunction());
        add(new FirstDayOfWeekFunction());
        add(new JsonMinFunction());
        add(new QuoteNameFunction());
        add(new RadiansFunction());
        add(new StrToDateFunction());
        add(new YearFunction());
        for (String name : new String[] { "ABS", "ACOS", "ASIN", "ATAN", "CEILING", "COS", "DEGREES", "EXP", "FLOOR",
                "LOG", "LOG10", "SIGN", "SIN", "SQRT", "TAN" })
            add(new MathFunction(name, 1, 1));
        add(new MathFunction("PI", 0, 0));
        add(new MathFunction("POWER", 2, 2));
        add(new MathFunction("RAND", 0, 1));
        add(new MathFunction("ROUND", 2, 2));
        for (String name : new String[] { "ASCII", "CHAR", "LTRIM", "RTRIM", "SOUNDEX", "SPACE" })
            add(new StringFunction(name, 1));
        add(new StringFunction("CONCAT", 2));
        add(new StringFunction("LEFT", 2));
        add(new StringFunction("REPLACE", 3));
        add(new StringFunction("SUBSTRING", 3));

        register("COT", new CotFunction());
        register("CURRENT_DATE", new CurrentDateFunction());
        register("DATEADD", new DateAddFunction());
        register("DATETIME2FROMPARTS", new Datetime2FromPartsFunction());
        register("FORMAT", new FormatFunction());
        register("FROM_UNIXTIME", new FromUnixTimeFunction());
        register("JSON_COUNT", new JsonCountFunction());
        register("RIGHT", new RightFunction());
        register("STARTSWITH", new StartsWithFunction());
        register("SYSUTCDATETIME", new SysUtcDateTimeFunction());
        register("TOSTRING", new ToStringFunction());

        register("month", new DateMonthFormatter());
        register("dirname", new DirNameFunction());
        register("divide", new DivideFormatter());
        register("googleqrcode", new GoogleQrCodeFormatter());
        register("implode", new ImplodeFunction());
        register("isequal", new IsEqualFunction());
        register("jsescape", new JsEscapeFunction());
        register("leapyear", new LeapYearFunction());
        register("nowhitespace", new NoWhitespaceFormatter());
        register("padleft", new PadLeftFunction());
        register("pathroot", new PathRootFunction());
        register("rjust", new RightJustifyFunction());
        register("isupper", new UpperCaseCheckFunction());
        register("toupper", new UpperCaseFormatter());

        register("columntype", new ColumnTypeFunction());
    }

    /**
     * Registers a function; a later one with the same name replaces the earlier.
     */
    public static void register(FunctionDescriptor function) {
        functions.put(function.getName().toUpperCase(), function);
    }

    /**
     * The registered function of that name, or null.
     */
    public static FunctionDescriptor lookup(String name) {
        return name == null ? null : functions.get(name.toUpperCase());
    }

    private static void add(SqlFunction function) {
        register(function.getName(), function);
    }

    /**
     * Registers a function or formatter under the name it answers to; a typed SQL function is also
     * registered as a descriptor.
     */
    public static void register(String name, Object function) {
        implementations.put(name.toUpperCase(), function);
        names.put(function, name);
        if (function instanceof FunctionDescriptor)
            functions.put(name.toUpperCase(), (FunctionDescriptor) function);
    }

    /**
     * The function or formatter registered under the name, or null.
     */
    public static Object getFunction(String name) {
        return name == null ? null : implementations.get(name.toUpperCase());
    }

    /**
     * The formatter registered under the name, or null when there is none.
     */
    public static Formatter getFormatter(String name) {
        Object f = getFunction(name);
        return f instanceof Formatter ? (Formatter) f : null;
    }

    /**
     * The name a function or formatter is registered under, or null.
     */
    public static String nameOf(Object function) {
        return function == null ? null : names.get(function);
    }

    /**
     * The value of a call of a function the driver evaluates, with its arguments evaluated on the
     * row (without a row, only constant arguments have a value). Aggregates, functions left to the
     * server and arguments without a value give an unresolved value; any other name is an error.
     */
    public static TypedValue evaluate(FunctionCall call, ValueLookup row) throws Exception {
        Object function = getFunction(call.getName());
        if (function == null && lookup(call.getName()) == null && !call.isAggregate()
                && !new ProviderFunctionFilter().accepts(call.getName()))
            throw ErrorMessages2.createException(call.getName(), ErrorMessages2.MSG_FUNCTION_UNDEFINED);
        if (call.isAggregate() || !isEvaluated(function))
            return TypedValue.UNRESOLVED;
        Expression[] arguments = call.getChildren();
        TypedValue[] values = new TypedValue[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            values[i] = arguments[i].evaluate(row);
            if (values[i] == null || values[i].isUnresolved())
                return TypedValue.UNRESOLVED;
        }
        return invoke(function, values);
    }

    private static boolean isEvaluated(Object function) {
        return function instanceof SqlFunction || function instanceof ScalarFunction || function instanceof Formatter;
    }

    /**
     * Calls a function on argument values: a typed function on their Java values, a text function
     * on their texts, a formatter on the first (the value) with the others as its parameters; a
     * NULL value gives NULL without calling the formatter.
     */
    static TypedValue invoke(Object function, TypedValue[] args) throws Exception {
        if (function instanceof Formatter && args.length > 0 && args[0].isNull())
            return TypedValue.nullValue();
        if (function instanceof SqlFunction) {
            Object[] objects = new Object[args.length];
            for (int i = 0; i < args.length; i++)
                objects[i] = args[i].isNull() ? null : args[i].getValue();
            return TypedValue.of(((SqlFunction) function).evaluate(objects));
        }
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++)
            texts[i] = ArgumentConverter.INSTANCE.convert(args[i].isNull() ? null : args[i].getValue(), null);
        String result;
        if (function instanceof ScalarFunction)
            result = ((ScalarFunction) function).evaluate(texts);
        else {
            String[] values = texts.length == 0 ? new String[0] : new String[] { texts[0] };
            String[] params = new String[Math.max(0, texts.length - 1)];
            System.arraycopy(texts, Math.min(1, texts.length), params, 0, params.length);
            result = ((Formatter) function).format(values, params);
        }
        return result == null ? TypedValue.nullValue() : new TypedValue(DataType.STRING, result);
    }

    /**
     * The java.sql.Types code of a call's value: what a typed function resolves from its operands,
     * text for the text functions and formatters, Types.OTHER when the driver doesn't evaluate it.
     */
    public static int resultTypeOf(FunctionCall call) {
        Object function = getFunction(call.getName());
        if (call.isAggregate() || !isEvaluated(function))
            return Types.OTHER;
        if (!(function instanceof SqlFunction))
            return Types.VARCHAR;
        Expression[] arguments = call.getChildren();
        SqlExpression[] operands = new SqlExpression[arguments.length];
        for (int i = 0; i < arguments.length; i++)
            operands[i] = new SqlExpression(null, arguments[i]);
        try {
            return ((SqlFunction) function).resolveType(operands).getExpression().getDataType();
        } catch (Exception e) {
            // the call itself reports what is wrong with its arguments
            return Types.OTHER;
        }
    }
}
