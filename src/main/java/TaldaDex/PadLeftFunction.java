/*
 * Formatter function that pads its input to a given width with a fill character. A positive width
 * appends the padding after the text and a negative width puts it before; text already at least as
 * long as the width comes back unchanged. getInfo returns the markup that describes these
 * parameters.
 */
package TaldaDex;

public class PadLeftFunction extends FunctionBase implements DocumentedFunction {
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | " + Strings.nameOf(this) + "(integer_width[, character])]' desc='Returns the attribute value left-justified in a string of length specified by the first parameter. Padding is done using the fillchar specified by the second parameter.'>" +
				"<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
				"<input name='width'     desc='The total width of the output string.' required='true'/>" +
				"<input name='character' desc='The optional character used for padding. The default is a space.' default=' ' />" +
				"<output desc='The string left justified with the required padding.  The original string is returned if the requested width is less than length of the attribute.'/>" +
				"</rsb:info>";
	}

	@Override
	public String evaluate(String source, String[] parameters) throws JsonException {
		if (parameters.length < 1) {
		  throw new JsonException(Strings.nameOf(this), "You must set at least one parameter."); 
		}
		
		char fillChar = ' ';
		if (parameters.length > 1) {
		  // Only the first character of the second parameter is used.
		  fillChar = parameters[1].charAt(0);
		}
		
		int width = Strings.parseInt(parameters[0], 0);
		// Example: source "ab" with width 5 and fill '*' gives "ab***", width -5 gives "***ab",
		// and width 0 returns "ab".
		int absWidth = Math.abs(width);
		String output = source;
		if (source.length() < absWidth) {
			int delta = absWidth - source.length();
			String s = "";
			for (int i = 0; i < delta; i++) {
				s += fillChar;
			}
			output = width >= 0 ? source + s : s + source; 
		}

		return output;
	}
}
