package TaldaDex;

import java.sql.Types;
import org.apache.commons.codec.language.Soundex;

/**
 * Implements the string SQL functions ASCII(string) (the code of its first character), CHAR(code),
 * CONCAT(string1, string2), LEFT(string, count), LTRIM(string), REPLACE(string, find, replacement),
 * RTRIM(string), SOUNDEX(string), SPACE(count) and SUBSTRING(string, start, length), start
 * counted from 1. A NULL argument gives NULL.
 */
public class StringFunction extends SqlFunction {

    public StringFunction(String name, int arguments) {
        super(name, "ASCII".equals(name) ? Types.INTEGER : Types.VARCHAR, arguments, arguments);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        validateArguments(args);

        for (Object arg : args) {
            if (isNull(arg))
                return ( null );
        }

        String value = converter.toText(args[0], null);
        switch (getName()) {
        case "ASCII": return value.isEmpty() ? null : Integer.valueOf(value.charAt(0));
        case "CHAR": return String.valueOf((char) converter.toInt(args[0], 0));
        case "CONCAT": return value + converter.toText(args[1], null);
        case "LEFT": return value.substring(0, Math.min(value.length(), count(args[1])));
        case "LTRIM": return value.replaceFirst("^ +", "");
        case "REPLACE": return ByteCodec.replace(value, converter.toText(args[1], null), converter.toText(args[2], null));
        case "RTRIM": return value.replaceFirst(" +$", "");
        case "SOUNDEX": return Soundex.US_ENGLISH.soundex(value);
        case "SPACE": return " ".repeat(count(args[0]));
        default:
            int start = Math.min(value.length(), Math.max(0, converter.toInt(args[1], 0) - 1));
            return value.substring(start, Math.min(value.length(), start + count(args[2])));
        }
    }

    /** A count of characters; a negative one counts as 0. */
    private int count(Object arg) throws ConversionException {
        return Math.max(0, converter.toInt(arg, 0));
    }
}
