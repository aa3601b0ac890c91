/*
 * Formatter function that parses a date string and returns its month number as text, with an
 * optional input format.
 */
package TaldaDex;

public class DateMonthFormatter extends FunctionBase implements DocumentedFunction
{
    @Override
    public String getInfo()
    {
        // Descriptor markup whose function name is taken from this instance; it documents the
        // optional input format and the output.
        return "<rsb:info title='[rss:attr | " + ByteCodec.nameOf(this) +
                "([inputformat])]' desc='Returns the month component expressed as a value " +
                "between 1 and 12 of the date represented by the attribute value.'>" +
                "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />" +
                "<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>" +
                "<output desc='The number representation of the month of the year.'/>" +
                "</rsb:info>";
    }

    @Override
    public String evaluate(String value, String[] formats)
            throws ConversionException
    {
        try
        {
            // Only the first format is used; null or empty formats pass null to the parser.
            String inputFormat = null;
            if(formats != null && formats.length > 0)
                inputFormat = formats[0];

            return ByteCodec.toText(ByteCodec.parseDate(value, DateValue.now(), inputFormat).getMonth());
        }
        catch(Exception x)
        {
            // Any failure, including a parse error, becomes a ConversionException tagged with this
            // function's name.
            throw new ConversionException(ByteCodec.nameOf(this),
                    ByteCodec.getMessage(x));
        }
    }
}
