/*
 * Script function returning the directory part of a path held in the attribute value, using
 * ByteCodec.getDirectory with a manual fallback.
 */
package TaldaDex;

public class DirNameFunction extends FunctionBase implements DocumentedFunction
{

    public String getInfo()
    {
        return "<rsb:info title='[rss:attr | " + ByteCodec.nameOf(this) + "()]' desc='Returns the directory name from the path represented by the attribute value.'>" + "<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />" + "<output desc='The directory name.'/>"
                + "</rsb:info>";
    }

    public String evaluate(String attribute, String[] args) throws ConversionException
    {
        String value = attribute;

        // Null or empty input returns an empty string without calling getDirectory.
        if (ByteCodec.isNullOrEmpty(value))
            return "";

        try
        {
            value = ByteCodec.getDirectory(value);
        }
        catch (Exception e)
        {
            // Fallback when getDirectory throws: cut at the last forward slash or backslash, so
            // "a/b\c.txt" gives "a/b". A path with no separator stays whole, and a result of "."
            // or ".." becomes empty.
            int slash = value.lastIndexOf("\\");
            int slash2 = value.lastIndexOf("/");

            slash = Math.max(slash, slash2);

            if (slash >= 0)
            {
                value = value.substring(0, slash);
            }

            if (value.equals("..") || value.equals("."))
            {
                value = "";
            }
        }

        return value;
    }
}
