package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import org.junit.jupiter.api.Test;

/**
 * The script engine's formatters, looked up by name in FunctionRegistry as [attr | name(params)]
 * reaches them, and the plan-time columntype function.
 */
class FormattersTest {
    static String format(String name, String[] values, String... params) throws Exception {
        Formatter f = FunctionRegistry.getFormatter(name);
        assertNotNull(f, name);
        return f.format(values, params);
    }

    static String format1(String name, String value, String... params) throws Exception {
        return format(name, new String[] { value }, params);
    }

    @Test
    void textFormatters() throws Exception {
        assertEquals("ABC", format1("toupper", "abc"));
        assertEquals("abc", format1("nowhitespace", " a b\t\nc "));
        assertEquals("ab***", format1("padleft", "ab", "5", "*"));
        assertEquals("***ab", format1("padleft", "ab", "-5", "*"));
        assertEquals("abcdef", format1("padleft", "abcdef", "3"));
        assertEquals("   ab", format1("rjust", "ab", "5"));
        assertEquals("ab--", format1("rjust", "ab", "-4", "-"));
        assertEquals("true", format1("isupper", "AB1!"));
        assertEquals("no", format1("isupper", "Ab", "yes", "no"));
        assertEquals("false", format1("isupper", "12"));
        assertEquals("a,b,c", format("implode", new String[] { "a", "b", "c" }, ","));
        assertEquals("a b", format("implode", new String[] { "a", "b" }));
        assertEquals("\"it\\'s \\\"x\\\"\\n\"", format1("jsescape", "it's \"x\"\n", "TRUE"));
        assertEquals("a\\\\b", format1("jsescape", "a\\b"));
        String enc = URLEncoder.encode("a b&c", StandardCharsets.UTF_8);
        assertEquals("<img src='http://chart.apis.google.com/chart?chs=100x80&cht=qr&chl=" + enc + "&choe=UTF-8'>",
                format1("googleqrcode", "a b&c", "100", "80"));
        assertTrue(FunctionRegistry.getFormatter("padleft").getInfo().contains("[rss:attr | padleft(integer_width"));
    }

    @Test
    void numberDateAndPathFormatters() throws Exception {
        assertEquals("3.5", format1("divide", "7"));
        assertEquals("0.3333333333", format1("divide", "1", "3"));
        assertEquals("true", format1("isequal", "2.0", "2"));
        assertEquals("no", format1("isequal", "3", "2", "yes", "no"));
        assertEquals("3", format1("month", "2024-03-05"));
        assertEquals("7", format1("month", "05/07/2024", "dd/MM/yyyy"));
        assertEquals("true", format1("leapyear", "2024"));
        assertEquals("N", format1("leapyear", "1900", "L", "N"));
        assertEquals("L", format1("leapyear", "2000", "L", "N"));
        assertEquals("/var/log", format1("dirname", "/var/log/app.txt"));
        assertEquals("C:\\dir", format1("dirname", "C:\\dir\\f.txt"));
        assertEquals("", format1("dirname", ""));
        assertEquals("C:\\", format1("pathroot", "C:\\dir\\f.txt"));
        assertEquals("/", format1("pathroot", "/usr/bin"));
        assertEquals("\\\\srv\\share", format1("pathroot", "\\\\srv\\share\\dir"));
        assertEquals("", format1("pathroot", "rel/dir"));
    }

    @Test
    void columnTypeOfAComputedColumn() {
        ExpressionFunction f = (ExpressionFunction) FunctionRegistry.getFunction("COLUMNTYPE");
        ValueBinding decimal = f.evaluate(new ValueBinding[] { new ExpressionValuePair(new ColumnDefinition("price", Types.DECIMAL, 18), null) });
        assertEquals(Types.DECIMAL, decimal.getExpression().getDataType());
        assertEquals(18, decimal.getExpression().getColumnSize());
        assertEquals("columntype", decimal.getExpression().getColumnName());
        ValueBinding other = f.evaluate(new ValueBinding[] { new ExpressionValuePair(new ColumnDefinition("qty", Types.INTEGER, 10), null) });
        assertEquals(Types.DOUBLE, other.getExpression().getDataType());
        assertNull(f.evaluate(new ValueBinding[] { new ExpressionValuePair(null, null) }));
    }

    @Test
    void wrongParametersGiveTheFormattersErrors() throws Exception {
        ConversionException e = assertThrows(ConversionException.class, () -> format1("padleft", "ab"));
        assertEquals("padleft", e.getCode());
        assertTrue(e.getMessage().contains("You must set at least one parameter."));
        e = assertThrows(ConversionException.class, () -> format1("rjust", "ab"));
        assertEquals("rjust", e.getCode());
        e = assertThrows(ConversionException.class, () -> format1("isequal", "1"));
        assertEquals("isequal", e.getCode());
        e = assertThrows(ConversionException.class, () -> format("implode", null, ","));
        assertTrue(e.getMessage().contains("The attribute must exist"));
        e = assertThrows(ConversionException.class, () -> format1("month", "not a date"));
        assertEquals("month", e.getCode());
        assertThrows(ArithmeticException.class, () -> format1("divide", "1", "0"));
        assertNull(FunctionRegistry.getFormatter("nosuchformatter"));
    }
}
