package TaldaDex;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static text helpers of the driver: null-safe comparisons, number and boolean parsing, splitting
 * and joining, {0}-style formatting, exception messages, file paths, Base64/hex byte text,
 * connection-string masking and SQL LIKE / JDBC name patterns.
 */
public final class Strings
{
    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
    private static final String MASK = "********";

    private Strings()
    {
    }

    // ---- emptiness and comparison ----

    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value)
    {
        return isNullOrEmpty(value);
    }

    /** Null or only whitespace. */
    public static boolean isBlank(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    /** Case-sensitive; two nulls are equal. */
    public static boolean equals(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /** Whether the text is the number written in decimal. */
    public static boolean isEqual(String a, int b)
    {
        return a != null && a.trim().equals(String.valueOf(b));
    }

    public static boolean areEqual(String a, String b)
    {
        return equals(a, b);
    }

    /** Case-insensitive; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean sameText(String a, String b)
    {
        return equalsIgnoreCase(a, b);
    }

    public static boolean endsWith(String value, String suffix, boolean ignoreCase)
    {
        if (value == null || suffix == null || suffix.length() > value.length())
            return false;
        return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Case-insensitive position of value in items; -1 when absent or items is null. */
    public static int indexOf(String[] items, String value)
    {
        if (items != null)
        {
            for (int i = 0; i < items.length; i++)
            {
                if (equalsIgnoreCase(items[i], value))
                    return i;
            }
        }
        return -1;
    }

    public static String toUpper(String value)
    {
        return value == null ? null : value.toUpperCase(Locale.ENGLISH);
    }

    public static String toUpperCase(String value)
    {
        return toUpper(value);
    }

    // ---- functions and formatters: the name they are registered under, number texts ----

    public static String nameOf(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    public static String getName(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    public static String functionName(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    public static String getFormatterName(Object function)
    {
        return FunctionRegistry.nameOf(function);
    }

    /** The number the text holds, or defaultValue when it holds none. */
    public static java.math.BigDecimal toDecimal(String value, java.math.BigDecimal defaultValue)
    {
        if (isNullOrEmpty(value))
            return defaultValue;
        try
        {
            return new java.math.BigDecimal(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /** A number without exponent or trailing zeros: 3.0 gives "3", 0.5 gives "0.5". */
    public static String formatNumber(double value)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static String toLower(String value)
    {
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    public static String nullToEmpty(String value)
    {
        return value == null ? "" : value;
    }

    /** defaultValue when value is null or empty. */
    public static String valueOrDefault(String value, String defaultValue)
    {
        return isNullOrEmpty(value) ? defaultValue : value;
    }

    public static String orDefault(String value, String defaultValue)
    {
        return valueOrDefault(value, defaultValue);
    }

    public static String defaultIfEmpty(String value, String defaultValue)
    {
        return valueOrDefault(value, defaultValue);
    }

    /**
     * A name as written in SQL, without surrounding blanks and without one pair of enclosing
     * quotes, brackets or back-quotes: " [COUNT] " gives "COUNT".
     */
    public static String normalize(String name)
    {
        if (name == null)
            return null;
        String s = name.trim();
        if (s.length() >= 2)
        {
            char first = s.charAt(0);
            char last = s.charAt(s.length() - 1);
            if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`'))
                s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    // ---- numbers and booleans ----

    /** Digits only; with allowDecimal one decimal point is accepted too. No sign. */
    public static boolean isNumeric(String value, boolean allowDecimal)
    {
        if (isNullOrEmpty(value))
            return false;
        boolean digit = false;
        boolean point = false;
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c >= '0' && c <= '9')
                digit = true;
            else if (c == '.' && allowDecimal && !point)
                point = true;
            else
                return false;
        }
        return digit;
    }

    /** Whole number with an optional leading sign. */
    public static boolean isInteger(String value)
    {
        if (isNullOrEmpty(value))
            return false;
        int start = (value.charAt(0) == '-' || value.charAt(0) == '+') ? 1 : 0;
        return start < value.length() && isNumeric(value.substring(start), false);
    }

    /** Parses an int; text that is not a number throws InvalidNumberException. */
    public static int parseInt(String value) throws InvalidNumberException
    {
        try
        {
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException ex)
        {
            throw new InvalidNumberException(value);
        }
    }

    /** defaultValue for null or empty text; other text must be a number. */
    public static int parseInt(String value, int defaultValue) throws InvalidNumberException
    {
        if (isBlank(value))
            return defaultValue;
        return parseInt(value);
    }

    public static int toInt(String value) throws InvalidNumberException
    {
        return parseInt(value);
    }

    /** Lenient: defaultValue for null, empty or non-numeric text. */
    public static int toInt(String value, int defaultValue)
    {
        try
        {
            return isBlank(value) ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }

    /** Lenient: defaultValue for null, empty or non-numeric text. */
    public static long parseLong(String value, long defaultValue)
    {
        try
        {
            return isBlank(value) ? defaultValue : Long.parseLong(value.trim());
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }

    public static long parseLongOr(String value, long defaultValue)
    {
        return parseLong(value, defaultValue);
    }

    public static long toLong(String value, long defaultValue)
    {
        return parseLong(value, defaultValue);
    }

    /** Lenient: defaultValue for null, empty or non-numeric text. */
    public static double parseDouble(String value, double defaultValue)
    {
        try
        {
            return isBlank(value) ? defaultValue : Double.parseDouble(value.trim());
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }

    public static String intToString(int value)
    {
        return Integer.toString(value);
    }

    public static String formatLong(long value)
    {
        return Long.toString(value);
    }

    /**
     * Reads text as a number in the given locale (plain Java syntax is accepted too) and returns
     * -1, 0 or 1 as it is below, equal to or above the given value.
     */
    public static int compareNumeric(String value, int other, Locale locale) throws JsonException
    {
        double d;
        String s = value == null ? "" : value.trim();
        try
        {
            d = Double.parseDouble(s);
        }
        catch (NumberFormatException ex)
        {
            ParsePosition pos = new ParsePosition(0);
            Number n = NumberFormat.getInstance(locale == null ? Locale.US : locale).parse(s, pos);
            if (n == null || pos.getIndex() != s.length())
                throw new InvalidNumberException(value);
            d = n.doubleValue();
        }
        return (int) Math.signum(Double.compare(d, other));
    }

    /**
     * true/yes/on/1 and false/no/off/0 in any case; null or empty gives defaultValue and any
     * other text throws.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) throws JsonException
    {
        if (isBlank(value))
            return defaultValue;
        Boolean b = booleanOf(value);
        if (b == null)
            throw new JsonException("ParseException", "Invalid boolean value: [" + value + "].");
        return b.booleanValue();
    }

    /** Lenient form of parseBoolean: unknown text gives defaultValue. */
    public static boolean toBoolean(String value, boolean defaultValue)
    {
        Boolean b = isBlank(value) ? null : booleanOf(value);
        return b == null ? defaultValue : b.booleanValue();
    }

    private static Boolean booleanOf(String value)
    {
        String s = value.trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("on") || s.equals("1"))
            return Boolean.TRUE;
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equalsIgnoreCase("off") || s.equals("0"))
            return Boolean.FALSE;
        return null;
    }

    // ---- split, join, format ----

    public static String[] split(String value, char separator)
    {
        return split(value, false, String.valueOf(separator), false);
    }

    public static String[] split(String value, String separator)
    {
        return split(value, false, separator, false);
    }

    public static String[] split(String value, boolean trim, char separator)
    {
        return split(value, trim, String.valueOf(separator), false);
    }

    public static String[] split(String value, boolean trim, char separator, boolean removeEmpty)
    {
        return split(value, trim, String.valueOf(separator), removeEmpty);
    }

    /**
     * Splits at each occurrence of the separator text; items are optionally trimmed and empty
     * items optionally dropped. Null input gives null.
     */
    public static String[] split(String value, boolean trim, String separator, boolean removeEmpty)
    {
        if (value == null)
            return null;
        List<String> items = new ArrayList<String>();
        int start = 0;
        while (true)
        {
            int end = separator.length() == 0 ? -1 : value.indexOf(separator, start);
            String item = end < 0 ? value.substring(start) : value.substring(start, end);
            addItem(items, item, trim, removeEmpty);
            if (end < 0)
                break;
            start = end + separator.length();
        }
        return items.toArray(new String[0]);
    }

    public static String[] splitList(String value, boolean trim, String separator, boolean removeEmpty)
    {
        return split(value, trim, separator, removeEmpty);
    }

    /**
     * Splits at the separator outside quotes ('...', "...") and brackets ([...]); with keepQuotes
     * false the quote characters of a quoted item are removed.
     */
    public static String[] splitTokens(String value, boolean trim, char separator, boolean removeEmpty, boolean keepQuotes)
    {
        if (value == null)
            return null;
        List<String> items = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (quote != 0)
            {
                if (c == quote)
                {
                    quote = 0;
                    if (!keepQuotes && c != ']')
                        continue;
                }
                current.append(c);
            }
            else if (c == separator)
            {
                addItem(items, current.toString(), trim, removeEmpty);
                current.setLength(0);
            }
            else
            {
                if (c == '\'' || c == '"')
                {
                    quote = c;
                    if (!keepQuotes)
                        continue;
                }
                else if (c == '[')
                    quote = ']';
                current.append(c);
            }
        }
        addItem(items, current.toString(), trim, removeEmpty);
        return items.toArray(new String[0]);
    }

    private static void addItem(List<String> items, String item, boolean trim, boolean removeEmpty)
    {
        if (trim)
            item = item.trim();
        if (!removeEmpty || item.length() > 0)
            items.add(item);
    }

    /** Joins the values with the separator; with skipEmpty null and empty values are left out. */
    public static String join(String separator, String[] values, boolean skipEmpty)
    {
        StringBuilder sb = new StringBuilder();
        if (values != null)
        {
            for (String v : values)
            {
                if (skipEmpty && isNullOrEmpty(v))
                    continue;
                if (sb.length() > 0)
                    sb.append(separator);
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /** Replaces {0}, {1}, ... by the arguments. */
    public static String format(String pattern, String[] arguments)
    {
        return MessageFormatter.formatText(pattern, (Object[]) arguments);
    }

    /** Replaces {0}, {1}, ... by the arguments. */
    public static String format(String pattern, Object[] arguments)
    {
        return MessageFormatter.formatText(pattern, arguments);
    }

    public static String replaceRegex(String value, String regex, String replacement)
    {
        return value == null ? null : value.replaceAll(regex, replacement);
    }

    /** Replaces every occurrence of find, compared without case, by the replacement text. */
    public static String replaceIgnoreCase(String value, String find, String replacement)
    {
        if (value == null || isNullOrEmpty(find))
            return value;
        return Pattern.compile(Pattern.quote(find), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
            .matcher(value).replaceAll(Matcher.quoteReplacement(replacement));
    }

    // ---- exceptions ----

    public static String errorMessage(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String getMessage(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String toMessage(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String messageOf(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String describe(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    public static String errorText(Exception e)
    {
        return DecodeException.messageOf(e);
    }

    /** The exception's full stack trace, causes included. */
    public static String stackTraceOf(Exception e)
    {
        if (e == null)
            return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    // ---- paths and files ----

    /** The URL scheme ("file", "http", ...) or "" when the text has none (a drive letter is none). */
    public static String getScheme(String value)
    {
        if (value == null)
            return "";
        int colon = value.indexOf(':');
        if (colon < 2)
            return "";
        for (int i = 0; i < colon; i++)
        {
            char c = value.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.'))
                return "";
        }
        return value.substring(0, colon);
    }

    /** The local path of a file: URL; text that is not a file URL is returned unchanged. */
    public static String fileUrlToPath(String value)
    {
        if (value == null || !getScheme(value).equalsIgnoreCase("file"))
            return value;
        try
        {
            return new File(new URI(value.replace('\\', '/').replace(" ", "%20"))).getPath();
        }
        catch (Exception ex)
        {
            String s = value.substring(5);
            while (s.startsWith("//"))
                s = s.substring(1);
            if (s.length() > 2 && s.charAt(0) == '/' && s.charAt(2) == ':')
                s = s.substring(1);
            return s;
        }
    }

    /**
     * The path with "." and ".." folded; null when the text is not a valid path. A path written
     * with %APPDATA% (the provider's default folders) is read in the APPDATA folder, or in the
     * user's home folder where there is none, with its backslashes as the platform's separator.
     */
    public static String normalizePath(String value)
    {
        if (value == null)
            return null;
        if (value.contains("%APPDATA%"))
        {
            String appData = System.getenv("APPDATA");
            if (isNullOrEmpty(appData))
                appData = System.getProperty("user.home", "");
            value = value.replace("%APPDATA%", appData).replace('\\', java.io.File.separatorChar);
        }
        try
        {
            return Paths.get(value).normalize().toString();
        }
        catch (InvalidPathException ex)
        {
            return null;
        }
    }

    /** base and name joined by one separator, plus a trailing separator when asked. */
    public static String combinePath(String base, String name, boolean trailingSeparator)
    {
        String path;
        if (isNullOrEmpty(base))
            path = nullToEmpty(name);
        else if (isNullOrEmpty(name))
            path = base;
        else
            path = new File(base, name).getPath();
        if (trailingSeparator && !path.endsWith(File.separator))
            path += File.separator;
        return path;
    }

    /** The folder part of a path (before the last '/' or '\'); "" when there is none. */
    public static String getDirectoryName(String path)
    {
        if (path == null)
            return null;
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? "" : path.substring(0, i);
    }

    public static String getFullPath(String path)
    {
        return new File(path).getAbsoluteFile().toPath().normalize().toString();
    }

    public static boolean isAbsolutePath(String path)
    {
        if (isNullOrEmpty(path))
            return false;
        if (new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\"))
            return true;
        return path.length() > 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
            && (path.charAt(2) == '\\' || path.charAt(2) == '/');
    }

    /** path resolved against the folder when it is relative. */
    public static String resolvePath(String folder, String path)
    {
        if (isAbsolutePath(path) || isNullOrEmpty(folder))
            return path;
        return new File(folder, path).toPath().normalize().toString();
    }

    public static boolean pathExists(String path)
    {
        return path != null && new File(path).exists();
    }

    public static void createDirectory(String path) throws JsonException
    {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs())
            throw new JsonException("IOException", "Cannot create the folder \"" + path + "\".");
    }

    /** The whole file as UTF-8 text. */
    public static String readFile(String path) throws JsonException
    {
        try
        {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            throw new JsonException("IOException", "Cannot read the file \"" + path + "\": " + DecodeException.messageOf(ex), ex);
        }
    }

    // ---- bytes as text ----

    public static byte[] getBytes(String value)
    {
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String value, String charset)
    {
        return value == null ? null : value.getBytes(Charset.forName(charset));
    }

    public static String newString(byte[] bytes, String charset)
    {
        return bytes == null ? null : new String(bytes, Charset.forName(charset));
    }

    /** The bytes as Base64 text, the form binary values take as text in this driver. */
    public static String encodeBase64(byte[] bytes)
    {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    /** Base64 text (whitespace ignored) back to bytes. */
    public static byte[] decodeBase64(String value)
    {
        if (value == null)
            return null;
        return Base64.getDecoder().decode(value.replaceAll("\\s+", ""));
    }

    public static String encodeBytes(byte[] bytes)
    {
        return encodeBase64(bytes);
    }

    public static byte[] decodeBytes(String value)
    {
        return decodeBase64(value);
    }

    /** Binary value from its text form (Base64). */
    public static byte[] toBytes(String value)
    {
        return decodeBase64(value);
    }

    public static byte[] toBinary(String value)
    {
        return decodeBase64(value);
    }

    /** Two ASCII hex digits per byte. */
    public static byte[] encodeHex(byte[] bytes, boolean upperCase)
    {
        byte[] out = new byte[bytes.length * 2];
        encodeHex(bytes, 0, out, 0, bytes.length, upperCase);
        return out;
    }

    public static void encodeHex(byte[] in, int inOffset, byte[] out, int outOffset, int length, boolean upperCase)
    {
        char[] digits = upperCase ? HEX_UPPER : HEX_LOWER;
        for (int i = 0; i < length; i++)
        {
            int b = in[inOffset + i] & 0xFF;
            out[outOffset + 2 * i] = (byte) digits[b >>> 4];
            out[outOffset + 2 * i + 1] = (byte) digits[b & 0x0F];
        }
    }

    /** ASCII hex digits (either case) back to bytes; an odd count or a non-hex digit throws. */
    public static byte[] decodeHex(byte[] hex) throws JsonException
    {
        if (hex == null)
            return null;
        if (hex.length % 2 != 0)
            throw new JsonException("ParseException", "Invalid hex text: odd number of digits.");
        byte[] out = new byte[hex.length / 2];
        for (int i = 0; i < out.length; i++)
        {
            int hi = Character.digit(hex[2 * i], 16);
            int lo = Character.digit(hex[2 * i + 1], 16);
            if (hi < 0 || lo < 0)
                throw new JsonException("ParseException", "Invalid hex text.");
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    // ---- patterns ----

    /**
     * Tells whether a JDBC name pattern holds wildcards ('%' or '_' not escaped by '\'). For a
     * plain name the unescaped text is written into plain (when given). A null name is a pattern
     * that matches everything.
     */
    public static boolean isPattern(String name, StringBuilder plain)
    {
        if (name == null)
            return true;
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (c == '\\' && i + 1 < name.length())
            {
                sb.append(name.charAt(++i));
            }
            else if (c == '%' || c == '_')
            {
                return true;
            }
            else
            {
                sb.append(c);
            }
        }
        if (plain != null)
        {
            plain.setLength(0);
            plain.append(sb);
        }
        return false;
    }

    /**
     * Turns a SQL LIKE pattern ('%' any run, '_' one character, '\' escapes) into the regular
     * expression LikeMatcher uses.
     */
    public static String toLikePattern(String value)
    {
        StringBuilder sb = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; value != null && i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length())
            {
                literal.append(value.charAt(++i));
                continue;
            }
            if (c == '%' || c == '_')
            {
                if (literal.length() > 0)
                {
                    sb.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                sb.append(c == '%' ? ".*" : ".");
            }
            else
            {
                literal.append(c);
            }
        }
        if (literal.length() > 0)
            sb.append(Pattern.quote(literal.toString()));
        return sb.toString();
    }

    /**
     * Matches a URL tail against a pattern of ${name} fields and literal text, e.g.
     * "${server}:${port}/${database}". When the part before the first ';' matches, the fields are
     * returned as a connection string (name=value;...) followed by the rest of the URL; otherwise
     * the URL is returned unchanged.
     */
    public static String matchPattern(String url, String pattern)
    {
        if (url == null || isNullOrEmpty(pattern))
            return url;
        int semi = url.indexOf(';');
        String head = semi < 0 ? url : url.substring(0, semi);
        String tail = semi < 0 ? "" : url.substring(semi + 1);

        List<String> names = new ArrayList<String>();
        StringBuilder regex = new StringBuilder();
        Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(pattern);
        int last = 0;
        while (m.find())
        {
            if (m.start() > last)
                regex.append(Pattern.quote(pattern.substring(last, m.start())));
            regex.append("([^=;]*?)");
            names.add(m.group(1));
            last = m.end();
        }
        if (last < pattern.length())
            regex.append(Pattern.quote(pattern.substring(last)));
        if (names.isEmpty())
            return url;

        Matcher um = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(head);
        if (!um.matches())
            return url;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++)
        {
            if (sb.length() > 0)
                sb.append(';');
            sb.append(names.get(i)).append('=').append(um.group(i + 1));
        }
        if (tail.length() > 0)
            sb.append(';').append(tail);
        return sb.toString();
    }

    // ---- masking ----

    /** The value, or a mask when the property key names a secret of the provider. */
    public static String maskValue(String key, String value, String providerName)
    {
        if (isNullOrEmpty(value))
            return value;
        return isSensitive(key) ? MASK : value;
    }

    /**
     * Masks the secret values (passwords) of a name=value;... connection string; with maskAll
     * every value is masked.
     */
    public static String maskConnectionString(String value, boolean maskAll)
    {
        if (isNullOrEmpty(value))
            return value;
        String[] parts = splitTokens(value, false, ';', false, true);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++)
        {
            String part = parts[i];
            int eq = part.indexOf('=');
            if (i > 0)
                sb.append(';');
            if (eq > 0)
            {
                String key = part.substring(0, eq).trim();
                String v = part.substring(eq + 1);
                boolean secret = maskAll || isSensitive(key) || key.replace(" ", "").equalsIgnoreCase("pwd");
                sb.append(part, 0, eq + 1).append(secret && v.trim().length() > 0 ? MASK : v);
            }
            else
            {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static boolean isSensitive(String key)
    {
        if (key == null)
            return false;
        String k = key.replace(" ", "");
        for (String name : MongoDbProvider.getSensitivePropertyNames())
        {
            if (name.equalsIgnoreCase(k))
                return true;
        }
        return false;
    }

    /** Whether the text is a true value (see toBoolean); defaultValue when it is missing. */
    public static boolean isTrue(String value, boolean defaultValue)
    {
        return toBoolean(value, defaultValue);
    }

    /** The comma-separated items of a list, trimmed when asked; empty items left out. */
    public static String[] splitList(String value, boolean trim)
    {
        return splitList(value, trim, ",", true);
    }
}
