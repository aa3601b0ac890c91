/*
 * Turns text values into typed Java values chosen by an integer type code, and turns typed values
 * back into text. Converters are made by cloning the statically set defaultInstance and adjusting
 * it through the setters, either by fromProperties for the client side or by fromServerProperties
 * for the server side, reading a ConnectionContext. convert sends each code to a private toXxx
 * method or to a date parser; these use the instance's locale, rounding size and null-on-default
 * or null-on-error settings. format and formatWithPattern go the other way and choose a pattern
 * from a DateValue's kind. Date parsing goes through one static DateValue parser shared by all
 * instances under a lock, and time text is read by a hand-written scanner that falls back to
 * duration text.
 */
package TaldaDex;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Clob;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/** Traduz valores string para os tipos especificados. */
public class TypeConverter {
    /*
     * Conversion side: client, server or other. It is used to know where the conversion is
     * called
     */
    public enum ConversionSide {
        /**
         * Client and Other both let parseDateWithFormats force lenient parsing of short values
         * with no colon; Server keeps the caller's flag.
         */
        Client,
        Server,
        Other
    }

    /**
     * Shared, public and mutable: settings changed on it show up in converters cloned from it
     * afterwards.
     */
    public static TypeConverter defaultInstance;
    /**
     * One parser for all instances; parseDateWithFormats locks on it, so concurrent date parses
     * run one at a time.
     */
    private static DateValue parser = new DateValue();
    /**
     * Default for convert's lenient flag; of the date branches, only the timestamp branch passes
     * it on to the parser.
     */
    private boolean lenient;
    /**
     * When set, parsed timestamps are moved to UTC, and DateValues being formatted are shifted to
     * UTC with a trailing zone pattern replaced by "+00:00".
     */
    private boolean convertToGmt;
    /**
     * Patterns the shared parser tries first; fromServerProperties stores null here when no format
     * is configured anywhere.
     */
    private String[] preferredDateFormats;
    private String dateTimeFormat;
    private String dateFormat;
    private String timeFormat;
    private Locale locale;
    /**
     * Unknown type codes give null instead of the raw string.
     */
    private boolean nullOnDefault;
    /**
     * Any failure inside convertByType gives null instead of an exception.
     */
    private boolean nullOnError;
    /**
     * Lets short values with no colon parse leniently on the Client or Other side.
     */
    private boolean autoDetectDates;
    /**
     * Chooses how toBytes reads text: BASE64, HEXTEXT, or otherwise the raw ISO-8859-1 bytes;
     * compared case-insensitively.
     */
    private String binaryDataFormat;
    /**
     * In this locale the toXxx methods try the plain Java parsers before the localized ones.
     */
    private static Locale defaultLocale = Locale.US;
    private static Locale overrideLocale = null;
    /** Side of the data, client or server */
    private ConversionSide side;

    /** Whether to use the bit format for a boolean data type, true or false */
    private Boolean booleanAsBit;
    /** Numbers of significant digits used in the fractional second of a date/time instance. */
    private int fractionalSecondsDigits;
    /**
     * The date time used on a date time field instance when there is no date supplied for this
     * field.
     */
    private long zeroDateMillis = -1;

    static {
        // The constructor leaves locale null; setting it here matters because clone passes it on
        // and the toXxx methods call locale.equals.
        defaultInstance = new TypeConverter();
        defaultInstance.locale = TypeConverter.defaultLocale;
    }

    /**
     * Client-side converter: format properties that are missing or empty fall back to the built-in
     * patterns, no preferred formats are set and three fractional-second digits are kept.
     */
    public static TypeConverter fromProperties(ConnectionContext props) {
        TypeConverter converter = TypeConverter.defaultInstance.clone();
        converter.setAutoDetectDates(
                DriverDefaults.defaults.getBoolean(ConfigKey.UseGMTForDates, false));
        converter.setLenient(getBooleanProperty(props, "convertdatetimetogmt", false));
        converter.setConvertToGmt(getBooleanProperty(props, "convertdatetimetogmt", false));
        String val = props.getProperty("DateTimeStringFormat");
        if (ByteCodec.isNullOrEmpty(val)) {
            val = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
        }
        converter.setDateTimeFormat(val);
        val = props.getProperty("DateStringFormat");
        if (ByteCodec.isNullOrEmpty(val)) {
            val = "yyyy-MM-dd";
        }
        converter.setDateFormat(val);
        val = props.getProperty("TimeStringFormat");
        if (ByteCodec.isNullOrEmpty(val)) {
            val = "HH:mm:ss.fff";
        }
        converter.setTimeFormat(val);
        converter.setPreferredDateFormats(new String[0]);
        converter.setSide(ConversionSide.Client);
        converter.setBooleanAsBit(getBooleanProperty(props, "BooleanAsBit", false));
        converter.setFractionalSecondsDigits(3);
        return converter;
    }

    /**
     * Server-side converter: the preferred formats merge the connection's list with the global
     * one, and the two Replace... properties can turn invalid dates or failed conversions into
     * null. Timestamp precision comes from defaulttimestampscale, which is 3 when absent or
     * unreadable, and the zero date comes from EmptyDateValue.
     */
    public static TypeConverter fromServerProperties(ConnectionContext props) {
        TypeConverter converter = TypeConverter.defaultInstance.clone();
        converter.setAutoDetectDates(
                DriverDefaults.defaults.getBoolean(ConfigKey.UseGMTForDates, false));
        converter.setConvertToGmt(getBooleanProperty(props, "convertdatetimetogmt", false));
        converter.setLenient(
                DriverDefaults.defaults.getBoolean(ConfigKey.ReportsGMTTime, true));
        converter.setPreferredDateFormats(getPreferredDateFormats(props));
        converter.setDateTimeFormat(
                DriverDefaults.defaults.getString(ConfigKey.SourceDatetimeStringFormat,
                    "yyyy-MM-dd'T'HH:mm:ss.fffzzz"));
        converter.setNullOnDefault(getBooleanProperty(props, "replaceinvaliddateswithnull", false));
        converter.setNullOnError(getBooleanProperty(props, "ReplaceInvalidTypesWithNull", false));
        converter.setSide(ConversionSide.Server);
        converter.setFractionalSecondsDigits(getIntProperty(props, "defaulttimestampscale", 3));
        converter.setZeroDateMillis(ByteCodec.valueOrDefault(props.getProperty("EmptyDateValue"), null));
        return converter;
    }

    public static void clearOverrideLocale() {
        TypeConverter.overrideLocale = null;
    }

    /**
     * Kind is left as the DateValue constructor sets it.
     */
    public static DateValue createDate(int year, int month, int day) {
        return new DateValue(year, month, day);
    }

    /**
     * The date fields are fixed at year, month and day 1, so only the time fields carry meaning;
     * parseTime and parseDuration build times the same way.
     */
    public static DateValue createTime(int hour, int minute, int second, int millis) {
        return new DateValue(1, 1, 1, hour, minute, second, millis);
    }

    /**
     * A function argument value as text (see ArgumentConverter); defaultValue for null.
     */
    public static String asString(Object value, String defaultValue) {
        return ArgumentConverter.INSTANCE.convert(value, defaultValue);
    }

    /**
     * Private, so instances come only from the static block and clone. dateFormat, timeFormat and
     * locale stay null here.
     */
    private TypeConverter() {
        this.lenient = false;
        this.convertToGmt = false;
        this.preferredDateFormats = new String[0];
        this.nullOnDefault = false;
        this.autoDetectDates = DriverDefaults.defaults.getBoolean(ConfigKey.UseGMTForDates, false);
        this.nullOnError = false;
        this.dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
        this.binaryDataFormat = DriverDefaults.defaults.getString(ConfigKey.BinaryDataFormat,
                "BASE64");
        this.fractionalSecondsDigits = 3;
        this.side = ConversionSide.Other;
        this.booleanAsBit = false;
    }

    /**
     * Copies settings field by field onto a fresh instance. autoDetectDates, dateFormat,
     * timeFormat and fractionalSecondsDigits are not copied and keep the constructor's values.
     * preferredDateFormats refers to the same array as the source.
     */
    @Override
    public TypeConverter clone() {
        TypeConverter converter = new TypeConverter();
        converter.lenient = this.lenient;
        converter.convertToGmt = this.convertToGmt;
        converter.preferredDateFormats = this.preferredDateFormats;
        converter.locale = this.locale;
        converter.nullOnDefault = this.nullOnDefault;
        converter.nullOnError = this.nullOnError;
        converter.dateTimeFormat = this.dateTimeFormat;
        converter.binaryDataFormat = this.binaryDataFormat;
        converter.side = this.side;
        converter.booleanAsBit = this.booleanAsBit;
        converter.zeroDateMillis = this.zeroDateMillis;
        return converter;
    }

    public void setAutoDetectDates(boolean autoDetectDates) {
        this.autoDetectDates = autoDetectDates;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void setConvertToGmt(boolean convertToGmt) {
        this.convertToGmt = convertToGmt;
    }

    public void setNullOnDefault(boolean nullOnDefault) {
        this.nullOnDefault = nullOnDefault;
    }

    public void setNullOnError(boolean nullOnError) {
        this.nullOnError = nullOnError;
    }

    public void setPreferredDateFormats(String[] preferredDateFormats) {
        this.preferredDateFormats = preferredDateFormats;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setFractionalSecondsDigits(int digits) {
        this.fractionalSecondsDigits = digits;
    }

    /**
     * Parses the text at once; empty or unreadable text stores -1, which getZeroDateMillis later
     * replaces with the default zero date.
     */
    public void setZeroDateMillis(String zeroDate) {
        this.zeroDateMillis = TypeConverter.parseZeroDateMillis(zeroDate);
    }

    public void setSide(ConversionSide side) {
        this.side = side;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setBooleanAsBit(Boolean booleanAsBit) {
        this.booleanAsBit = booleanAsBit;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Uses the instance's lenient flag; the routing is in convertByType.
     */
    public Object convert(String value, int type, int size) throws ConversionException {
        return this.convertByType(value, type, size, this.lenient);
    }

    public Object convertByType(String value, int type, int size, boolean lenient)
            throws ConversionException {
        // Checked before the null test, so code 12 returns even a null value unchanged.
        if (type == 12) {
            return value;
        }
        // Every other code maps null to null before any parser runs.
        if (value == null) {
            return null;
        }
        try {
            switch (type) {
                case -6:
                {
                    return this.toByte(value);
                }
                case -5:
                {
                    return this.toLong(value);
                }
                case -4:
                case -3:
                case -2:
                case 2004:
                    {
                        return this.toBytes(value);
                    }
                case 0:
                    {
                        return null;
                    }
                case 4:
                    {
                        return this.toInt(value);
                    }
                case 5:
                    {
                        return this.toShort(value);
                    }
                case 16:
                    {
                        return this.toBoolean(value);
                    }
                case 6:
                    {
                        return this.toFloat(value, size);
                    }
                case 8:
                    {
                        return this.toDouble(value, size);
                    }
                case 2:
                case 3:
                    {
                        return this.toBigDecimal(value, size);
                    }
                case 91:
                    {
                        // Parsed strictly as a date (kind 1) whatever lenient says; if parsing
                        // fails and the SupportsDateLiterals default is on, the raw text is
                        // returned instead of an error.
                        try {
                            return this.parseDate(value, false, this.preferredDateFormats, true);
                        } catch (ConversionException ce) {
                            if (DriverDefaults.defaults
                                    .getBoolean(ConfigKey.SupportsDateLiterals, false)) {
                                return value;
                            }
                            throw new ConversionException("",
                                    ErrorFactory.formatMessage("Error parsing date value [{0}].",
                                        new Object[] {value, ce}));
                        }
                    }
                case 93:
                    {
                        try {
                            // The caller's lenient flag is used here and the result gets kind 0;
                            // with convertToGmt it is then converted to UTC.
                            Object result = this.parseDate(value, lenient, this.preferredDateFormats,
                                    false);
                            if (this.convertToGmt && (result != null)) {
                                result = ((DateValue) result).toUtc();
                            }
                            return result;
                        } catch (ConversionException ce) {
                            if (DriverDefaults.defaults
                                    .getBoolean(ConfigKey.SupportsDateLiterals, false)) {
                                return value;
                            }
                            throw new ConversionException("",
                                    ErrorFactory.formatMessage("Error parsing date value [{0}].",
                                        new Object[] {value}),
                                    ce);
                        }
                    }
                case 92:
                    {
                        // parseTimestamp tries clock text first and duration text second.
                        return this.parseTimestamp(value);
                    }
                default:
                {
                    // Unknown codes give the raw text, or null when nullOnDefault is set.
                    if (this.nullOnDefault) {
                        return null;
                    }
                    return value;
                }
            }
        } catch (Exception e) {
            // nullOnError also swallows the ConversionExceptions thrown by the date branches
            // above.
            if (this.nullOnError) {
                return null;
            }
            if (e instanceof ConversionException) {
                throw (ConversionException) e;
            }
            // Other exceptions are wrapped, so callers only ever see ConversionException.
            throw new ConversionException("CoreTypeConverter", ByteCodec.getErrorMessage(e), e);
        }
    }

    /**
     * Picks the pattern from the DateValue's kind: kind 1 (date) uses dateFormat and kind 2 (time)
     * uses timeFormat when those are set. Any other kind, an empty format or a non-DateValue uses
     * dateTimeFormat. The kinds are set by parseDate and parseTimestamp.
     */
    public String format(Object value) {
        String pattern = this.dateTimeFormat;
        if (value instanceof DateValue) {
            int kind = ((DateValue) value).getKind();
            if (kind == 1) {
                if (!ByteCodec.isNullOrEmpty(this.dateFormat)) {
                    pattern = this.dateFormat;
                }
            } else if (kind == 2) {
                if (!ByteCodec.isNullOrEmpty(this.timeFormat)) {
                    pattern = this.timeFormat;
                }
            }
        }
        return formatWithPattern(value, pattern);
    }

    public String formatWithPattern(Object value, String pattern) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            // Scales above 255 skip NumberFormat and use engineering notation; for example,
            // unscaled value 1 with scale 300 formats as 1E-300.
            if (((BigDecimal) value).scale() > 255)
            {
                return ((BigDecimal) value).toEngineeringString();
            }

            // With grouping off and no fraction limit, all digits are kept and the locale's
            // decimal separator is used, so 1234.5 in a German locale gives "1234,5".
            NumberFormat nf = NumberFormat.getInstance(this.locale);
            nf.setMaximumFractionDigits(Integer.MAX_VALUE);
            nf.setGroupingUsed(false);
            return nf.format(value);
        }
        // Floats and doubles use the same NumberFormat settings as BigDecimal above.
        if ((value instanceof Float) || (value instanceof Double)) {
            NumberFormat nf = NumberFormat.getInstance(this.locale);
            nf.setMaximumFractionDigits(Integer.MAX_VALUE);
            nf.setGroupingUsed(false);
            return nf.format(value);
        }
        if (value instanceof DateValue) {
            DateValue dateTime = (DateValue) value;
            // Without convertToGmt the value is formatted as stored, with the given pattern.
            if (!this.convertToGmt) {
                return dateTime.format(pattern, false, this.locale);
            }
            dateTime = dateTime.toUtc();
            // Finds the start of the run of Z/z letters that ends the pattern; a Z elsewhere in
            // the pattern is kept. With the default pattern ending in "fffzzz", zIndex points at
            // the first z, so the value is formatted with the pattern up to "ss.fff" and "+00:00"
            // is appended.
            int zIndex = -1;
            for (int i = pattern.length() - 1; i >= 0; --i) {
                char ch = pattern.charAt(i);
                if ((ch == 'Z') || (ch == 'z')) {
                    zIndex = i;
                } else {
                    break;
                }
            }
            String result = dateTime.format(zIndex > -1 ? pattern.substring(0, zIndex) : pattern, false,
                    this.locale);
            if (zIndex != -1) {
                result = result + "+00:00";
            }
            return result;
        }
        // Clob content is read in 255-character chunks until read returns -1. If reading throws,
        // the exception is dropped and execution falls through to the checks below, ending in
        // value.toString().
        if (value instanceof Clob) {
            Clob clobValue = (Clob) value;
            StringBuffer buffer = new StringBuffer();
            char[] bufferToRead = new char[255];
            Reader reader = null;

            try {
                reader = clobValue.getCharacterStream();

                int sizeRead;
                for (;;) {
                    sizeRead = reader.read(bufferToRead);
                    if (sizeRead == -1) {
                        break;
                    }

                    buffer.append(bufferToRead, 0, sizeRead);
                }

                return buffer.toString();

            } catch (Exception e) {
            } finally {
                // The reader is closed whenever it was opened, and errors on close are ignored.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }

        }
        // With booleanAsBit, true and false format as "1" and "0"; otherwise toString gives "true"
        // and "false".
        if ((value instanceof Boolean) && this.booleanAsBit) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        }
        return value.toString();
    }

    /**
     * An unreadable value gives defaultValue instead of an exception.
     */
    private static boolean getBooleanProperty(ConnectionContext props, String name, boolean defaultValue) {
        try {
            return ByteCodec.parseBoolean(props.getProperty(name), defaultValue);
        } catch (ConversionException ce) {
            return defaultValue;
        }
    }

    /**
     * Builds one ';'-separated list: first the connection's PreferredDateFormats text, then each
     * global entry. A ';' is added only when the text so far does not already end in one. For
     * example, connection "a;" with global ["b","c"] gives "a;b;c", split into three entries.
     * Returns null when both sources are empty.
     */
    private static String[] getPreferredDateFormats(ConnectionContext props) {
        String[] globalItems = DriverDefaults.defaults.getStringArray(ConfigKey.PreferredDateFormats,
                new String[0]);
        String fromServerProps = props.getProperty("PreferredDateFormats");
        StringBuilder preferredFormats = new StringBuilder();
        if (fromServerProps != null) {
            preferredFormats.append(fromServerProps);
        } else {
            preferredFormats.append("");
        }
        for (String p : globalItems) {
            if ((preferredFormats.length() > 0) &&
                    (preferredFormats.charAt(preferredFormats.length() - 1) != ';')) {
                preferredFormats.append(";");
            }

            preferredFormats.append(p);
        }

        if (preferredFormats.length() == 0) {
            return null;
        }

        return ByteCodec.split(preferredFormats.toString(), ";");
    }

    /**
     * Same approach as getBooleanProperty, for integers.
     */
    private static int getIntProperty(ConnectionContext props, String name, int defaultValue) {
        try {
            return ByteCodec.parseInt(props.getProperty(name), defaultValue);
        } catch (ConversionException ce) {
            return defaultValue;
        }
    }

    /**
     * Puts ';' between entries, so ["x","y"] gives "x;y". Empty entries at the start add no
     * separator: ["","y"] gives "y".
     */
    private static String join(String[] values) {
        StringBuilder textBuilder = new StringBuilder();
        for (String value : values) {
            textBuilder.append((textBuilder.length() > 0 ? ";" : "") + value);
        }
        return textBuilder.toString();
    }

    /**
     * Empty text is 0. In the default locale Integer.parseInt runs first, with the localized
     * parser only as a fallback; in other locales only the localized parser runs. If that fails
     * with a ConversionException, "true" and "false" in any case become 1 and 0, and any other
     * text rethrows.
     */
    private int toInt(String value) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return 0;
        }
        int intValue = 0;
        try {
            if (!this.locale.equals(TypeConverter.defaultLocale)) {
                intValue = ByteCodec.parseIntLocalized(value, 0, this.locale);
            } else {
                try {
                    intValue = Integer.parseInt(value);
                } catch (Exception ex0) {
                    intValue = ByteCodec.parseIntLocalized(value, 0, this.locale);
                }
            }
        } catch (ConversionException ce) {
            if (ByteCodec.equalsIgnoreCase(value, "true")) {
                intValue = 1;
            } else if (ByteCodec.equalsIgnoreCase(value, "false")) {
                intValue = 0;
            } else {
                throw ce;
            }
        }
        return intValue;
    }

    /**
     * Works like toInt, with an extra BigInteger step in the default locale. Integer text outside
     * the long range is accepted but keeps only its low 64 bits, so "9223372036854775808" becomes
     * Long.MIN_VALUE.
     */
    private long toLong(String value) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return 0;
        }

        long longValue = 0;
        try {
            if (!this.locale.equals(TypeConverter.defaultLocale)) {
                longValue = ByteCodec.parseLongLocalized(value, (long) 0, this.locale);
            } else {
                try {
                    longValue = Long.parseLong(value);
                } catch (Exception ex0) {
                    try {
                        BigInteger bi = new BigInteger(value);
                        longValue = bi.longValue();
                    } catch (Exception ex1) {
                        longValue = ByteCodec.parseLongLocalized(value, (long) 0, this.locale);
                    }
                }
            }
        } catch (ConversionException ce) {
            if (ByteCodec.equalsIgnoreCase(value, "true")) {
                longValue = 1;
            } else if (ByteCodec.equalsIgnoreCase(value, "false")) {
                longValue = 0;
            } else {
                throw ce;
            }
        }
        return longValue;
    }

    private boolean toBoolean(String value) throws ConversionException {
        return ByteCodec.parseBoolean(value, false);
    }

    /**
     * Trims first; empty text is BigDecimal.ZERO. Parsing uses the locale's DecimalFormat in
     * BigDecimal mode, so in the US locale "1,234.5" reads as 1234.5, and parsing stops at the
     * first character it cannot use. A parse failure returns null without an exception.
     */
    private BigDecimal toBigDecimal(String value, int decimals) {
        BigDecimal bigDecimalValue = null;
        if (value != null) {
            value = value.trim();
        }
        if ((value == null) || value.equals("")) {
            return BigDecimal.ZERO;
        }
        // The requested scale is capped at 28 places.
        decimals = Math.min(decimals, 28);
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(this.locale);
        df.setMaximumFractionDigits(Integer.MAX_VALUE);
        df.setParseBigDecimal(true);
        try {
            bigDecimalValue = (BigDecimal) df.parse(value);
        } catch (Exception e) {
        }
        // A size of zero or less keeps the scale parsed from the text.
        if ((decimals > 0) && (bigDecimalValue != null)) {
            bigDecimalValue = bigDecimalValue.setScale(decimals, 6);
        }
        return bigDecimalValue;
    }

    /**
     * Empty text is 0.0. The default locale uses ByteCodec.parseDouble; other locales use the
     * localized parser.
     */
    private double toDouble(String value, int decimals) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return 0.0;
        }

        Double doubleValue = null;
        if (this.locale.equals(TypeConverter.defaultLocale)) {
            doubleValue = ByteCodec.parseDouble(value.toString(), 0.0);
        } else {
            doubleValue = ByteCodec.parseDoubleLocalized(value.toString(), 0.0, this.locale);
        }

        double result = doubleValue;
        // Rounds half-up through the double's shortest decimal string, so "2.345" with 2 decimals
        // gives 2.35.
        if (decimals > 0)
        {
            result = new BigDecimal(Double.toString(doubleValue)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        }
        return result;
    }

    private float toFloat(String value, int decimals) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return 0;
        }

        float floatValue;
        if (this.locale.equals(TypeConverter.defaultLocale)) {
            floatValue = ByteCodec.parseFloat(value.toString(), (float) 0.0);
        } else {
            floatValue = ByteCodec.parseFloatLocalized(value.toString(), (float) 0.0, this.locale);
        }

        float result = floatValue;
        if (decimals > 0)
        {
            result = new BigDecimal(Float.toString(floatValue)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
        }
        return result;
    }

    /**
     * Same fallback chain as toInt, within short range.
     */
    private short toShort(String value) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return 0;
        }

        short shortValue = 0;

        try {
            if (!this.locale.equals(TypeConverter.defaultLocale)) {
                shortValue = ByteCodec.parseShortLocalized(value.toString(), (short) 0, this.locale);
            } else {
                try {
                    shortValue = Short.parseShort(value);
                } catch (Exception ex0) {
                    shortValue = ByteCodec.parseShortLocalized(value.toString(), (short) 0, this.locale);
                }
            }
        } catch (ConversionException ce) {
            if (ByteCodec.equalsIgnoreCase(value, "true")) {
                shortValue = 1;
            } else if (ByteCodec.equalsIgnoreCase(value, "false")) {
                shortValue = 0;
            } else {
                throw ce;
            }
        }

        return shortValue;
    }

    /**
     * Same as toShort but with no true/false mapping, so a failing localized parse reaches
     * convertByType's handler.
     */
    private byte toByte(String value) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return 0;
        }

        byte byteValue = 0;
        if (this.locale.equals(TypeConverter.defaultLocale)) {
            try {
                byteValue = Byte.parseByte(value);
            } catch (Exception ex0) {
                byteValue = ByteCodec.parseByteLocalized(value.toString(), (byte) 0, this.locale);
            }

        } else {
            byteValue = ByteCodec.parseByteLocalized(value.toString(), (byte) 0, this.locale);
        }

        return byteValue;
    }

    /**
     * Null or empty text gives null. The parsed value gets kind 1 for dates and 0 for timestamps,
     * which format later uses to choose its pattern.
     */
    private DateValue parseDate(String value, boolean lenient, String[] preferredDateFormats, boolean isDate)
            throws ConversionException {
        if ((value == null) || value.equals("")) {
            return null;
        }

        DateValue result = this.parseDateWithFormats(value.toString(), lenient,
                preferredDateFormats, isDate);
        // kind 1 marks a date, 0 a date/time
        if (isDate) {
            result.setKind(1);
        } else {
            result.setKind(0);
        }
        // Timestamps kept to 0 to 2 fractional digits have the extra milliseconds cut off, not
        // rounded. With 1 digit, 456 ms loses 456 % 100 = 56 and becomes 400; with 0 digits all
        // 456 are dropped.
        if ((!isDate) && (this.fractionalSecondsDigits > -1) &&
                (this.fractionalSecondsDigits < 3)) {
            result.addMilliseconds(0 - (result.getMillisecond() % (int) Math.pow(10,
                    3 - this.fractionalSecondsDigits)));
        }
        return result;
    }

    /**
     * Tries clock text such as "10:30:15.25 pm" with parseTime, then duration text such as
     * "PT1H30M" with parseDuration. Failures of either are swallowed, and the parse error is
     * raised only if the result is still null. The result is marked kind 2.
     */
    private DateValue parseTimestamp(String value) throws ConversionException {
        if ((value == null) || value.equals("")) {
            return null;
        }
        DateValue timestampInstance = null;
        try {
            timestampInstance = TypeConverter.parseTime(value, this.getZeroDateMillis());

        } catch (Exception ex) {
        }
        if (timestampInstance == null) {
            try {
                timestampInstance = TypeConverter.parseDuration(value, this.getZeroDateMillis());
            } catch (Exception ex) {
            }
        }

        if (timestampInstance == null) {
            throw ErrorFactory.createException("ParseException", "Error parsing date value [{0}].",
                    new Object[] {value});
        }
        // kind 2 marks a time
        timestampInstance.setKind(2);
        return timestampInstance;
    }

    /**
     * Null stays null. Otherwise binaryDataFormat decides between Base64 decoding, hex decoding of
     * the ISO-8859-1 bytes, or the ISO-8859-1 bytes themselves.
     */
    private byte[] toBytes(String value) throws ConversionException {
        if (value == null) {
            return null;
        }

        if (ByteCodec.equalsIgnoreCase("BASE64", this.binaryDataFormat)) {
            return ByteCodec.decodeBase64(value);
        }
        if (ByteCodec.equalsIgnoreCase("HEXTEXT", this.binaryDataFormat)) {
            return ByteCodec.decodeHex(ByteCodec.getBytes(value, "ISO-8859-1"));
        }
        return ByteCodec.getBytes(value, "ISO-8859-1");
    }

    /**
     * Text of at most 10 characters with no ':' is parsed leniently when autoDetectDates is on and
     * the side is Client or Other, as with a bare date.
     */
    private DateValue parseDateWithFormats(String value, boolean lenient, String[] preferredDateFormats, boolean isDate)
            throws ConversionException {
        DateValue result = null;
        if (this.autoDetectDates &&
                ((this.side == ConversionSide.Client) || (this.side == ConversionSide.Other)) &&
                !ByteCodec.isNullOrEmpty(value) &&
                (value.length() <= 10) &&
                (value.indexOf(':') == -1)) {
            lenient = true;
        }
        // Both attempts hold the shared parser's lock. Errors from the preferred-format attempt
        // are ignored and parseAny gets a second try; only parseAny's exceptions reach the caller.
        synchronized (parser) {
            try {
                result = parser
                        .parseWithFormats(value, preferredDateFormats, lenient, true, true, this.locale,
                                isDate);
            } catch (Exception ex) {
            }
            if (result == null) {
                result = parser.parseAny(value, lenient, this.locale);
            }
        }
        return result;
    }

    /**
     * On first use, -1 is replaced by DateConstants.defaultZeroDate and stored, so later calls
     * skip this step.
     */
    private long getZeroDateMillis() {
        if (this.zeroDateMillis < 0) {
            this.zeroDateMillis = DateConstants.defaultZeroDate;
        }
        return this.zeroDateMillis;
    }

    /**
     * Reads the text with the pattern "MMM/dd/yyyy" and keeps its toTicks value; empty or
     * unreadable text gives -1.
     */
    private static long parseZeroDateMillis(String zeroDateValue) {
        if (ByteCodec.isNullOrEmpty(zeroDateValue)) {
            return -1;
        }
        try {
            return DateValue.parse(zeroDateValue, "MMM/dd/yyyy").toTicks();
        } catch (ConversionException ce) {
            return -1;
        }
    }

    /**
     * Scans clock text by hand: the hour runs up to the first ':', optional minutes up to the
     * second ':', seconds up to a '.', and fraction digits up to the first non-digit. Text after
     * spaces and an optional sign is either "am"/"pm" or a UTC offset. For example, "10:30:15.25
     * pm" gives hour 10, minute 30, second 15 and fraction "25", padded to 250 ms. Then 12 hours
     * are added, giving 22:30:15.250.
     */
    public static DateValue parseTime(String value, long zeroDate) throws ConversionException {
        String[] preferredDateFormats = DriverDefaults.defaults
                .getStringArray(ConfigKey.PreferredDateFormats, new String[0]);
        // When TIMETICKS is among the global preferred formats, the text is first read as a number
        // and divided by 10000 to give milliseconds: 36000000000 gives 3600000 ms, one hour. If
        // that throws, the normal scan runs.
        for (String pf : preferredDateFormats) {
            if (ByteCodec.equalsIgnoreCase(pf, "TIMETICKS")) {
                try {
                    double dt = ByteCodec.parseDouble(value, 0.5);
                    DateValue result = new DateValue(1, 1, 1, 0, 0, 0);
                    result.addMilliseconds((long) (dt / 10000));
                    return result;
                } catch (Exception ex) {
                }
            }
        }
        // Empty text gives midnight with year, month and day all 1.
        if (ByteCodec.isNullOrEmpty(value)) {
            return new DateValue(1, 1, 1, 0, 0, 0, 0);
        }
        int length = value.length();
        int firstColon = 0;
        int secondColon = 0;
        int firstDot = -1;
        int firstSpaceAfterTime = -1;
        int headOfAmPm = -1;
        char senseOf = 43;
        firstColon = value.indexOf(58);
        // Text with no colon is rejected here; parseTimestamp then tries it as a duration.
        if (firstColon == -1) {
            throw ErrorFactory.createException("ParseException", "Error parsing date value [{0}].",
                    new Object[] {value});
        }

        int indexOfCurrentChar = firstColon + 1;
        secondColon = value.indexOf(58, indexOfCurrentChar);
        if (secondColon > -1) {
            indexOfCurrentChar = secondColon + 1;
        }

        char ch;
        // Walks from after the second colon, or after the first when there is only one, over
        // digits and '.'. It stops at a space or any other character, and the last '.' seen is
        // kept as firstDot.
        for (; indexOfCurrentChar < length; indexOfCurrentChar++) {
            ch = value.charAt(indexOfCurrentChar);
            if (ch == '.') {
                firstDot = indexOfCurrentChar;
            } else if ((ch == ' ') || (ch < '0') || (ch > '9')) {
                break;
            }
        }

        // Assigns the stop index. With no dot it closes the minutes ("10:30") or the seconds
        // ("10:30:15"); with a dot it closes the fraction. For example, "10:30:15" stops at 8, so
        // firstDot becomes 8 and the seconds are "15".
        if (firstDot == -1) {
            if (secondColon == -1) {
                secondColon = indexOfCurrentChar;
            } else {
                firstDot = indexOfCurrentChar;
            }
        } else {
            firstSpaceAfterTime = indexOfCurrentChar;
        }
        // Skips spaces; then a '-' records a negative offset and a '+' is passed over. Whatever
        // remains starts the am/pm or offset text.
        for (; indexOfCurrentChar < length; indexOfCurrentChar++) {
            ch = value.charAt(indexOfCurrentChar);
            if (ch != ' ') {
                break;
            }
        }
        if (indexOfCurrentChar < length) {
            if (value.charAt(indexOfCurrentChar) == '-') {
                senseOf = 45;
                indexOfCurrentChar++;
            } else if (value.charAt(indexOfCurrentChar) == '+') {
                indexOfCurrentChar++;
            }
            if (indexOfCurrentChar < length) {
                headOfAmPm = indexOfCurrentChar;
            }
        }
        // trailing text: an am/pm marker or a UTC offset
        String amPm = null;
        if (headOfAmPm > 0) {
            amPm = value.substring(headOfAmPm, length);
        }
        int hour = 0;
        int minute = 0;
        int second = 0;
        int ms = 0;
        String hourS = value.substring(0, firstColon);
        firstColon++;
        String minuteS = null;
        if (secondColon > 0) {
            minuteS = value.substring(firstColon, secondColon);
            firstColon = secondColon + 1;
        }
        String secondS = null;
        if (firstDot > 0) {
            secondS = value.substring(firstColon, firstDot);
            firstColon = firstDot + 1;
        }
        String msS = null;
        if (firstSpaceAfterTime > 0) {
            msS = value.substring(firstColon, firstSpaceAfterTime);
            firstColon = firstSpaceAfterTime + 1;
        }
        // Fraction digits are padded or cut to three, so "25" becomes 250 ms and "1234" becomes
        // 123.
        if (msS != null) {
            char[] chars = new char[3];
            for (int k = 0; k < chars.length; k++) {
                if (k < msS.length()) {
                    chars[k] = msS.charAt(k);
                } else {
                    chars[k] = '0';
                }
            }
            msS = String.valueOf(chars);
        }

        try {
            hour = Integer.parseInt(hourS);
            // 12 am is midnight and 12 pm noon, so the marker counts from hour 0.
            if (hour == 12 && (ByteCodec.equalsIgnoreCase("am", amPm) || ByteCodec.equalsIgnoreCase("pm", amPm)))
                hour = 0;
            minute = (minuteS == null) ? 0 : Integer.parseInt(minuteS);
            second = (secondS == null) ? 0 : Integer.parseInt(secondS);
            ms = (msS == null) ? 0 : Integer.parseInt(msS);

            // Year, month and day 1 hold only the time part.
            DateValue result = new DateValue(1, 1, 1, hour, minute, second, ms);
            if (!ByteCodec.isNullOrEmpty(amPm)) {
                // "pm" adds 12 hours.
                if (ByteCodec.equalsIgnoreCase("pm", amPm)) {
                    result.addHours(12);
                } else if (!ByteCodec.equalsIgnoreCase("am", amPm)) {
                    // Any other marker is read as an offset. "z" means "0000", colons are removed,
                    // an odd digit count gets a leading '0', and the result is padded to four
                    // digits as hhmm. For example, "-05:00" gives -5 h 0 min and "+530" gives 5 h
                    // 30 min; more than four digits is an error.
                    int offsetHours = 0;
                    int offsetMinutes = 0;
                    if (ByteCodec.equalsIgnoreCase("z", amPm)) {
                        amPm = "0000";
                    }
                    String amPmStripped = ByteCodec.replace(amPm, ":", "");
                    if (amPmStripped.length() > 4) {
                        throw ErrorFactory.createException("ParseException", "Error parsing date value [{0}].",
                                new Object[] {value});
                    }
                    // An odd digit count has a one-digit hour.
                    if (amPmStripped.length() % 2 == 1) {
                        amPmStripped = "0" + amPmStripped;
                    }
                    char[] chars = new char[4];
                    for (int k = 0; k < chars.length; k++) {
                        if (k < amPmStripped.length()) {
                            chars[k] = amPmStripped.charAt(k);
                        } else {
                            chars[k] = '0';
                        }
                    }
                    String sAmPm = String.valueOf(chars);
                    offsetHours = Integer.parseInt(sAmPm.substring(0, 2));
                    offsetMinutes = Integer.parseInt(sAmPm.substring(2, 4));
                    // The sign recorded during the scan applies to both hours and minutes.
                    if (senseOf == '-') {
                        offsetHours = -offsetHours;
                        offsetMinutes = -offsetMinutes;
                    }

                    result = result.withOffset(offsetHours, offsetMinutes, 0);
                }
            }
            return result;
        } catch (Exception e) {
            // Any parse failure, including non-digit parts, becomes a ConversionException that
            // names the text.
            throw new ConversionException("",
                    ErrorFactory.formatMessage("Error parsing date value [{0}].",
                        new Object[] {value}),
                    e);
        }
    }

    /**
     * Keeps only the hour, minute, second and millisecond fields from parseDurationFields. The
     * sign, years, months and days are dropped, so "P1DT2H" gives 02:00.
     */
    private static DateValue parseDuration(String duration, long dateTimeForDayZero)
            throws ConversionException {
        int[] timeParts = TypeConverter.parseDurationFields(duration);
        int hour = timeParts[4];
        int minute = timeParts[5];
        int second = timeParts[6];
        int ms = timeParts[7];
        return new DateValue(1, 1, 1, hour, minute, second, ms);
    }

    public static Locale parseLocaleOrDefault(String culture) throws JsonException {
        return TypeConverter.resolveLocale(culture, Locale.getDefault());
    }

    /**
     * An empty culture gives US here, and the JVM default in parseLocaleOrDefault.
     */
    public static Locale parseLocale(String culture) throws JsonException {
        return TypeConverter.resolveLocale(culture, Locale.US);
    }

    /**
     * "Current" means the JVM default. Other names have '-' turned into '_' and are matched
     * case-insensitively against Locale.toString of each available locale, so "en-US" finds en_US.
     * A name with no match throws; null or empty returns the fallback.
     */
    private static Locale resolveLocale(String culture, Locale fallback)
            throws JsonException {
        if (!ByteCodec.isNullOrEmpty(culture)) {
            if (culture.equalsIgnoreCase("Current")) {
                return Locale.getDefault();
            }
            culture = culture.replace("-", "_");
            for (Locale pl : Locale.getAvailableLocales()) {
                if (culture.equalsIgnoreCase(pl.toString())) {
                    return pl;
                }
            }
            throw ErrorFactory.createException("GetRealException",
                    "The culture setting [{0}] is not supported.",
                    new Object[] {culture});
        }
        return fallback;
    }

    /**
     * Collects characters into a buffer until a designator letter stores them: Y, M before T, D,
     * H, M after T, or S. A '-' anywhere sets index 0 to 1. For example, "PT1H30M5.25S" gives 1
     * hour, 30 minutes, 5 seconds and 250 ms. Returns {sign flag, years, months, days, hours,
     * minutes, seconds, milliseconds}.
     */
    private static int[] parseDurationFields(String strDuration) throws ConversionException {
        if (ByteCodec.isNullOrEmpty(strDuration)) {
            throw ErrorFactory.createException("ParseException", "Error parsing date value [{0}].",
                    new Object[] {""});
        }
        // Trimmed and upper-cased, so lower-case designators work; the text must start with P or
        // -P.
        String upperDuration = strDuration.trim().toUpperCase();
        if (!upperDuration.startsWith("P") && !upperDuration.startsWith("-P")) {
            throw ErrorFactory.createException("ParseException", "Error parsing date value [{0}].",
                    new Object[] {strDuration});
        }

        int positive = 0;
        int years = 0;
        int months = 0;
        int days = 0;
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int miliseconds = 0;
        boolean isTime = false;
        StringBuilder valueBuilder = new StringBuilder();
        for (char c : upperDuration.toCharArray()) {
            if (c == '-') {
                positive = 1;
            } else if (c != 'P') {
                if (c == 'Y') {
                    years = Integer.parseInt(valueBuilder.toString());
                    valueBuilder.delete(0, valueBuilder.length());
                } else if ((c == 'M') && !isTime) {
                    months = Integer.parseInt(valueBuilder.toString());
                    valueBuilder.delete(0, valueBuilder.length());
                } else if (c == 'D') {
                    days = Integer.parseInt(valueBuilder.toString());
                    valueBuilder.delete(0, valueBuilder.length());
                } else if (c == 'T') {
                    isTime = true;
                } else if (c == 'H') {
                    hours = Integer.parseInt(valueBuilder.toString());
                    valueBuilder.delete(0, valueBuilder.length());
                } else if ((c == 'M') && isTime) {
                    minutes = Integer.parseInt(valueBuilder.toString());
                    valueBuilder.delete(0, valueBuilder.length());
                } else if (c == 'S') {
                    String secondsStr = valueBuilder.toString();
                    int dotIndex = secondsStr.indexOf(".");
                    if (dotIndex > -1) {
                        seconds = Integer.parseInt(secondsStr.substring(0, dotIndex));
                        // The fraction is read as "0" + ".25" = 0.25 and scaled to 250 ms; digits
                        // beyond milliseconds are cut off by the int cast.
                        miliseconds = (int) (1000 * Double.parseDouble("0" +
                                    secondsStr.substring(dotIndex, secondsStr.length())));
                    } else {
                        seconds = Integer.parseInt(secondsStr);
                    }
                    valueBuilder.delete(0, valueBuilder.length());
                } else {
                    valueBuilder.append(c);
                }
            }
        }
        return new int[] {positive, years, months, days, hours, minutes, seconds, miliseconds};
    }
}
