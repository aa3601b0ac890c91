/*
 * Script function that returns the root directory of a path string. getInfo supplies its title,
 * description and output text as markup.
 */
package TaldaDex;

//-----------------------------------------------
public class PathRootFunction extends FunctionBase implements DocumentedFunction
{
	@Override
	public String getInfo()
	{
		return "<rsb:info title='[rss:attr | "
			+ ByteCodec.getFunctionName(this) + "()]' desc='Returns the root directory for the specified path string.'>"+
			"<ns prefix='Path'           name='http://www.scriptengine.example/formatters/path' />"+
			"<output desc='The root directory path.'/>"+
			"</rsb:info>";
	}
	//-----------------------------------------------

	//===============================================================================
	@Override
	public String evaluate(String path, String[]parameters) throws ConversionException
	{
		// A null or empty path returns an empty string without calling getRoot.
		if (ByteCodec.isNullOrEmpty(path))
		{
			return "";
		}
		return ByteCodec.getRoot(path);
	}
	//-----------------------------------------------

}
