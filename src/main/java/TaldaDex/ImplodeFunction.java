/*
 * Joins every value of an attribute into one string. The separator is the first parameter, or a
 * single space when none is given.
 */
package TaldaDex;

public class ImplodeFunction implements
        Formatter {
    public ImplodeFunction() {
    }

    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | " + ByteCodec.getFunctionName(this) + "([separator])]' desc='Implodes multiple values to a string separated by a separator.'>" + "<ns prefix=String         name=http://www.vendor.example/formatters/string />" + "<input name='separator' desc='The optional separator.' default=' ' />" + "<output desc='All the values of the attribute concatenated using the separator.'/>.'" + "</rsb:info>";
    }

    @Override
    public String format(String vals[], String parameters[]) throws ConversionException {
        String ret = "";
        String sep = " ";

        // A missing attribute is an error, while an empty array gives an empty string.
        if (vals == null)
            throw new ConversionException(ByteCodec.getFunctionName(this),
                    "The attribute must exist for it to be exploded.");

        if (parameters != null && parameters.length > 0)
            sep = parameters[0];

        for (int i = 0; i < vals.length; i++) {
            // The separator goes before every value except the first: {a, b, c} with "," gives
            // "a,b,c".
            if (i != 0) ret += sep;
            ret += vals[i];
        }
        return ret;
    }
}
