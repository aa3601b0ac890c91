/*
 * Formatter that pads its input to a requested width with a fill character. It pads on the left
 * for a positive width and on the right for a negative one.
 */
package TaldaDex;

public class RightJustifyFunction extends FunctionBase
{
  	@Override
  	public String getInfo() 
	{
		return "<rsb:info " +
			"title='[rss:attr | rjust(integer_width[, character])]' " +
			"desc='Returns the right-justified attribute value in a string of length specified by the second parameter. Padding is done using the fillchar specified by the first parameter.'>" +
				"<ns prefix=String         name=http://www.rssbus.com/formatters/string />" +

				"<input name='width'     desc='The total width of the output string.' required='true'/>" +
				"<input name='character' desc='The optional character used for padding, if not specified this defaults to a space.' default=' ' />" +

				"<output desc='The string right justified with the required padding.  The original string is returned if the requested width is less than length of the attribute.'/>" +
			"</rsb:info>";
	}

    @Override
    public String evaluate(String input, String[] arguments) throws JsonException
    {
		if(arguments.length < 1)
			throw new JsonException(Strings.getName(this), "You must set at least one parameter.");

		char fillChar = ' ';

		// Only the first character of the second argument is used; any further characters are
		// ignored.
		if (arguments.length > 1) 
			fillChar = arguments[1].charAt(0);

		// For input "ab" with width 5 and fill '*', 5 - 2 = 3 fill characters give "***ab", while
		// width -5 gives "ab***". A width whose magnitude does not exceed the input length returns
		// the input unchanged.
		int width      = Strings.toInt(arguments[0], 0);
		int widthabs   = Math.abs(width);

		if(input.length() < widthabs)
		{
			int plength = widthabs - input.length();
			String padding = "";

			for(int x = 0; x < plength; x++)
			{
				padding += fillChar;
			}

			// A negative width pads on the right instead.
			return width >= 0? padding + input : input + padding;
		}

		return input;
	}
}
