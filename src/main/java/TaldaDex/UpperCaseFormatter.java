/*
 * Formatter that returns its input uppercased by Strings.toUpperCase, ignoring any arguments,
 * while getInfo describes it in rsb:info markup.
 */
package TaldaDex;

public class UpperCaseFormatter extends FunctionBase implements Formatter
{

	@Override
	public String getInfo()
	{
		return "<rsb:info title='[rss:attr | toupper()]' desc='Returns the string represented by the attribute value with all characters converted to uppercase.'>" +
			   "<ns prefix=String         name=http://www.rssbus.com/formatters/string />" +
			   "<output desc='An uppercase version of the attribute value.'/>" +
			   "</rsb:info>";
	}

	@Override
	public String evaluate(String input, String[] arguments) throws JsonException
	{
		return Strings.toUpperCase(input);
	}

}
