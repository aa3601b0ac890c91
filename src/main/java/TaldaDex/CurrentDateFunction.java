/*
 * Script function that returns the current date and time, formatted by an optional first argument.
 * getInfo supplies the XML help text for the function, built around the lowercased name from
 * ByteCodec.nameOf.
 */
package TaldaDex;

public class CurrentDateFunction extends FunctionBase2 implements DocumentedFunction
{
    public String getInfo()
    {
        String description = "<rsb:info title='[rss:attr | " + ByteCodec.nameOf(this).toLowerCase() + "([outputformat])]' desc='Returns the current system date and time in " + "the format specified by the parameter if one was provided.'>" + "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />"
                + "<input name='outputformat' desc='The optional format specifier. Valid specifiers " + "include d (short date pattern), D (long date pattern), f (long date/short time pattern), "
                + "F (long date/time pattern), g (general short date/time pattern), G (general short " + "date/long time pattern), r or R (RFC1123 pattern), s (sortable date/time pattern)," + " t (short time pattern), T long time pattern), file (Windows file time), " + "MM/dd/yy, etc.' default=' ' />" + "<output desc='The current system date formatted as specified.'/>" + "</rsb:info>";

        return description;
    }

    /**
     * The attribute value n is ignored. With no arguments the format passed to DateValue.format is
     * null; otherwise only args[0] is used and any further arguments are dropped.
     */
    public String evaluate(String n, String[] args) throws ConversionException
    {
        DateValue dt = DateValue.now();
        String s = null;
        if (args != null && args.length > 0)
            s = args[0];

        return dt.format(s);
    }
}
