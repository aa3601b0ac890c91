package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SQL functions the driver evaluates itself, called in SELECT lists and WHERE clauses on the
 * values of the rows, through DriverManager.
 */
class FunctionsTest extends StandInTest {
    static final Instant CREATED = Instant.parse("2024-02-28T10:15:30Z");
    static final LocalDateTime LOCAL = LocalDateTime.ofInstant(CREATED, ZoneId.systemDefault());

    @BeforeAll
    static void data() {
        insert("parts",
                doc("name", "Widget", "price", 12.5, "qty", 3, "angle", 180, "created", CREATED,
                        "json", "{\"p\":[3,1,2],\"q\":null}", "code", "a]b"),
                doc("name", "Bolt", "price", 0.75, "qty", 40, "angle", 90, "created", CREATED.plusSeconds(86400 * 10),
                        "json", "{\"p\":[7]}", "code", "x"));
    }

    /** The values of one row of a query on the Widget. */
    static List<Object> row(String select) throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT " + select + " FROM parts WHERE name = 'Widget'")) {
            assertTrue(rs.next());
            List<Object> values = new ArrayList<Object>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                values.add(rs.getObject(i));
            return values;
        }
    }

    /** The names of the parts a WHERE selects. */
    static List<String> names(String where) throws Exception {
        List<String> names = new ArrayList<String>();
        try (Connection c = connect(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT name FROM parts WHERE " + where + " ORDER BY name")) {
            while (rs.next())
                names.add(rs.getString(1));
        }
        return names;
    }

    static String error(String select) {
        SQLException e = assertThrows(SQLException.class, () -> row(select));
        return e.getMessage();
    }

    @Test
    void textFunctions() throws Exception {
        List<Object> v = row("RIGHT(name, 3) AS r, RIGHT(name, 10) AS r2, STARTSWITH(name, 'Wid') AS s, STARTSWITH(name, 'id') AS s2,"
                + " QUOTENAME(code) AS q, QUOTENAME(name, '\"') AS q2, TOSTRING(qty) AS t, FORMAT(price, '#,##0.00') AS f,"
                + " JSON_COUNT(json, '$.p') AS jc, JSON_COUNT(json, '$.p[1..]') AS jc2, JSON_COUNT(json, '$.q') AS jc3,"
                + " JSON_MIN(json, '$.p') AS jm");
        assertEquals(List.of("get", "Widget", "1", "0", "[a]]b]", "\"Widget\"", "3", new DecimalFormat("#,##0.00").format(NumberFormat.getNumberInstance().parse("12.5")), "3", "2", "0"),
                v.subList(0, 11));
        assertEquals(1.0, ((Number) v.get(11)).doubleValue());

        assertEquals(List.of("Widget"), names("RIGHT(name, 3) = 'get'"));
        assertEquals(List.of("Bolt"), names("STARTSWITH(name, 'B') = '1'"));
        assertEquals(List.of("Bolt"), names("JSON_MIN(json, '$.p') > 5"));
    }

    @Test
    void numberFunctionsAndCasts() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("SELECT CAST(price AS int) AS i, CAST(qty AS varchar(10)) AS s, CAST(price AS decimal(10, 2)) AS l,"
                     + " RADIANS(angle) AS r, COT(1) AS ct FROM parts WHERE name = 'Widget'")) {
            assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(1));
            assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(2));
            assertEquals(Types.DOUBLE, rs.getMetaData().getColumnType(4));
            assertTrue(rs.next());
            assertEquals(12, rs.getObject(1));
            assertEquals("3", rs.getObject(2));
            assertEquals(new java.math.BigDecimal("12.50"), rs.getObject(3));
            assertEquals(Math.toRadians(180), rs.getDouble(4), 1e-12);
            assertEquals(1 / Math.tan(1), Double.parseDouble(rs.getString(5)), 1e-12);
        }
        assertEquals(List.of("Widget"), names("RADIANS(angle) > 3"));
        assertEquals(List.of("Bolt"), names("CAST(qty AS int) = 40"));
    }

    @Test
    void listedFunctionsComputeTheirValues() throws Exception {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            assertEquals(List.of("66|b|Bolt!|Bo|  Bolt|Bolt|BolT|lt|Bolt|B430|olt|2024|3",
                            "87|w|Widget!|Wi|  Widget|Widget|WidgeT|et|Widget|W323|idg|2024|2"),
                    rows(st, "SELECT ASCII(name), CHAR(ASCII(name) + 32), CONCAT(name, '!'), LEFT(name, 2), CONCAT(SPACE(2), name) AS s,"
                            + " LTRIM(CONCAT(SPACE(2), name)), REPLACE(name, 't', 'T'), RIGHT(name, 2), RTRIM(CONCAT(name, SPACE(2))),"
                            + " SOUNDEX(name), SUBSTRING(name, 2, 3), YEAR(created), MONTH(created) FROM parts ORDER BY name"));
            List<String> numbers = rows(st, "SELECT ABS(0 - price), CEILING(price), FLOOR(price), ROUND(price, 1), SIGN(price - 1),"
                    + " POWER(qty, 2), SQRT(qty * qty), EXP(LOG(qty)), LOG10(POWER(10, angle / 90)), DEGREES(ACOS(COS(RADIANS(angle)))),"
                    + " DEGREES(ASIN(SIN(RADIANS(angle / 2)))) AS d2, DEGREES(ATAN(TAN(RADIANS(angle / 4)))) AS d4, PI() FROM parts ORDER BY name");
            double[][] expected = { { 0.75, 1, 0, 0.8, -1, 1600, 40, 40, 1, 90, 45, 22.5, 3.14159265358979 },
                    { 12.5, 13, 12, 12.5, 1, 9, 3, 3, 2, 180, 90, 45, 3.14159265358979 } };
            for (int r = 0; r < 2; r++) {
                String[] v = numbers.get(r).split("\\|");
                for (int i = 0; i < v.length; i++)
                    assertEquals(expected[r][i], Double.parseDouble(v[i]), 1e-9, numbers.get(r));
            }
        }
        assertEquals(java.util.Collections.nCopies(6, null),
                row("CONCAT(NULL, name) AS a, SUBSTRING(name, NULL, 2) AS b, ABS(NULL) AS c, YEAR(NULL) AS d, MONTH(NULL) AS e, COT(NULL) AS f"));
        assertEquals(names("name = 'Bolt'"), names("CONCAT(name, 'x') = 'Boltx'"));
        assertEquals(List.of("Widget"), row("REPLACE(name, '', 'x') AS r"));
        assertEquals(names("price > 1"), names("ROUND(price, 0) = 13"));
        assertEquals(names("qty = 40"), names("SOUNDEX(name) = SOUNDEX('Bold')"));
        assertEquals(List.of("Bolt", "Widget"), names("RAND() >= 0 AND RAND(qty) < 1"));
    }

    @Test
    void repeatedCallsWithoutAliasEachAnswerTheirOwnValue() throws Exception {
        assertEquals(List.of("W", "Wi", 12.5, 3.0), row("LEFT(name, 1), LEFT(name, 2), ABS(price), ABS(qty)"));
    }

    @Test
    void unknownFunctionIsAnError() {
        assertTrue(error("FOO(name) AS f").contains(ErrorMessages2.MSG_FUNCTION_UNDEFINED));
        SQLException e = assertThrows(SQLException.class, () -> names("FOO(name) = 'x'"));
        assertTrue(e.getMessage().contains(ErrorMessages2.MSG_FUNCTION_UNDEFINED), e.getMessage());
    }

    @Test
    void dateFunctions() throws Exception {
        LocalDate day = LOCAL.toLocalDate();
        List<Object> v = row("DATEADD('day', 1, created, 'yyyy-MM-dd') AS a, DATEADD('month', 2, created, 'yyyy-MM-dd HH:mm') AS a2,"
                + " DATE_FORMAT(created, '%Y/%m/%d %H:%i %%') AS f, DATE(created) AS d, DATE_TRUNC(created, 'MM') AS t,"
                + " DATE_TRUNC(created) AS t2, FDWEEK(created) AS w, FDWEEK(created, 1) AS w2, CAST(created AS date) AS cd,"
                + " STRTODATE('2024-01-02', 'yyyy-MM-dd') AS sd, FROM_UNIXTIME(86400) AS u, FROM_UNIXTIME(86400000, 'yyyy-MM-dd', 'false') AS u2,"
                + " DATETIME2FROMPARTS(2024, 1, 2, 3, 4, 5, 6, 3) AS p, FORMAT(created, 'yyyy-MM-dd') AS fd");
        assertEquals(day.plusDays(1).toString(), v.get(0));
        assertEquals(LOCAL.plusMonths(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), v.get(1));
        assertEquals(LOCAL.format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")) + " %", v.get(2));
        assertEquals(day, ((java.sql.Date) v.get(3)).toLocalDate());
        assertEquals(day.withDayOfMonth(1).atStartOfDay(), ((java.sql.Timestamp) v.get(4)).toLocalDateTime());
        assertEquals(day.atStartOfDay(), ((java.sql.Timestamp) v.get(5)).toLocalDateTime());
        LocalDate sunday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        assertEquals(sunday.atStartOfDay(), ((java.sql.Timestamp) v.get(6)).toLocalDateTime());
        assertEquals(sunday.plusWeeks(1).atStartOfDay(), ((java.sql.Timestamp) v.get(7)).toLocalDateTime());
        assertEquals(day, ((java.sql.Date) v.get(8)).toLocalDate());
        assertEquals(LocalDate.of(2024, 1, 2).atStartOfDay(), ((java.sql.Timestamp) v.get(9)).toLocalDateTime());
        DateTimeFormatter seconds = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        assertEquals(LocalDateTime.ofInstant(Instant.ofEpochSecond(86400), ZoneId.systemDefault()).format(seconds), v.get(10));
        assertEquals(LocalDateTime.ofInstant(Instant.ofEpochSecond(86400), ZoneId.systemDefault()).toLocalDate().toString(), v.get(11));
        assertEquals("2024-01-02 03:04:05.006", v.get(12));
        assertEquals(day.toString(), v.get(13));

        assertEquals(List.of("Widget"), names("DATEADD('day', 1, created, 'yyyy-MM-dd') = '" + day.plusDays(1) + "'"));
        assertEquals(List.of("Bolt"), names("DATE_FORMAT(created, '%d') = '" + LOCAL.plusDays(10).format(DateTimeFormatter.ofPattern("dd")) + "'"));
        // 'W' goes back to the day on or before the date with the weekday of the month's first day
        LocalDate weekStart = day.with(TemporalAdjusters.previousOrSame(day.withDayOfMonth(1).getDayOfWeek()));
        assertEquals(weekStart.atStartOfDay(), ((java.sql.Timestamp) row("DATE_TRUNC(created, 'W') AS w").get(0)).toLocalDateTime());
    }

    @Test
    void currentTimeFunctions() throws Exception {
        long before = System.currentTimeMillis();
        List<Object> v = row("SYSUTCDATETIME() AS u, CURRENT_DATE('yyyy') AS y, CURRENT_TIMESTAMP() AS t");
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse((String) v.get(0)).getTime();
        assertTrue(at >= before - 1000 && at <= System.currentTimeMillis(), v.get(0).toString());
        assertEquals(String.valueOf(Year.now().getValue()), v.get(1));
        long now = ((java.sql.Timestamp) v.get(2)).getTime();
        assertTrue(now >= before - 1000 && now <= System.currentTimeMillis(), v.get(2).toString());
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            assertTrue(((String) row("SYSUTCDATETIME() AS u").get(0)).endsWith(" +0000"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    void wrongArgumentsGiveTheFunctionsErrors() {
        assertTrue(error("RIGHT(name) AS r").contains("You must set two parameters."));
        assertTrue(error("RIGHT(name, -1) AS r").contains("You must provide a positive number"));
        assertTrue(error("RADIANS(1, 2) AS r").contains("RADIANS takes 1 parameter(s); 2 given"));
        assertTrue(error("RADIANS(name) AS r").contains("'Widget' is not a valid number"));
        assertTrue(error("DATEADD('day', 'x', created) AS a").contains("You must provide an integer. Provided [x]."));
        assertTrue(error("DATEADD('fortnight', 1, created) AS a").contains("Invalid date part string [fortnight]."));
        assertTrue(error("DATETIME2FROMPARTS(2024, 1) AS p").contains("Eight parameters are required."));
        assertTrue(error("CAST(name AS int) AS c").contains("The value 'Widget' can't be cast to INTEGER."));
        assertTrue(error("CAST(qty AS blob) AS c").contains("Unknown datatype: blob."));
        assertTrue(error("DATE_TRUNC(created, 'xx') AS t").contains("Invalid date-part string."));
        assertTrue(error("DATE_FORMAT(created, '%M') AS f").contains("The format '%M' in DATE_FORMAT function is not yet supported."));
        assertTrue(error("STRTODATE('zz', 'yyyy') AS s").contains("Convert String to Date fail."));
        assertTrue(error("JSON_COUNT(name, '$') AS j").contains("The JSON text is not valid"));
        assertTrue(error("JSON_MIN('[1,\"a\"]') AS j").contains("The value a is not a numeric."));
        assertTrue(error("COT('x') AS c").contains("The value [x] is not a valid number."));
    }
}
