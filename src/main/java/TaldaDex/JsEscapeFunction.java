/*
 * JavaScript-escapes its input through ByteCodec.jsEscape, and getInfo supplies its documentation
 * markup. Quote padding is on only when the first argument equals "true" ignoring case; null or
 * empty arguments leave it off.
 */
package TaldaDex;

public class JsEscapeFunction extends FunctionBase
		implements DocumentedFunction {
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | jsescape([padwithquotes])]' desc='Converts the value to a JavaScript-escaped, single-line string.'><ns prefix=String         name=http://www.formatters.example/formatters/string /><input name='padwithquotes' desc='Whether to pad quotes for the escaped value.' def='false' /><output desc='A JavaScript-escaped value.'/></rsb:info>";
	}

	@Override
	public String evaluate(String value, String[] arguments) throws ConversionException
	{
		String padWithQuotes = "false";
		if ((arguments != null) && (arguments.length > 0) && ("true".equals(arguments[0].toLowerCase()))) {
			padWithQuotes = "true";
		}

		return ByteCodec.jsEscape(value, "true".equals(padWithQuotes));
	}
}
