/*
 * A formatter function that strips whitespace from its input, with getInfo returning the markup
 * that documents its usage.
 */
package TaldaDex;

public class NoWhitespaceFormatter extends FunctionBase implements DocumentedFunction{
    final static String WHITESPACE_PATTERN = "\\s+";

    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | nowhitespace() ]' desc='Removes the white space from the " +
                "string represented by the atttribute value.'>" +
                "<ns prefix=String         name=http://www.rssbus.com/formatters/string />" +
                "<output desc='The string without the space.'/></rsb:info>";
    }

    @Override
    public String evaluate(String value, String[] args) throws ConversionException
    {
        // Each run of regex whitespace is removed, so " a b\tc " becomes "abc"; args are ignored.
        return value.replaceAll(WHITESPACE_PATTERN, "");
    }
}
