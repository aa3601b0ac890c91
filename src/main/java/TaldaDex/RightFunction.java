/*
 * Implements RIGHT: evaluate takes a string and a character count and returns the last count
 * characters, and getInfo only returns the description markup.
 */
package TaldaDex;

public class RightFunction extends ScalarFunction implements DocumentedFunction {
  @Override
  public String getInfo() {
    return "<rsb:info title='RIGHT ( character_expression , integer_expression )' desc='Returns the right part of the string with the specified number of characters.'>"
        + "<ns prefix=SqlString         name=http://www.formatters.example/formatters/string />"
        + "<input name='character_expression' desc='The character expression.' required='true' />"
        + "<input name='integer_expression' desc='The positive integer that specifies how many characters of the character expression will be returned.' required='true' />"
        + "<output desc='The substring.'/></rsb:info>";
  }

  @Override
  public String evaluate(String[] args) throws ConversionException {
    if (args.length != 2) {
      throw ErrorFactory.create("right", "You must set two parameters.", new Object[0]);
    } else if (args[0] == null) {
      return null;
    } else {
      String value = args[0];
      // Stays -1 when the count is not an integer, so a bad count and a negative count raise the
      // same error.
      int charToCount = -1;

      try {
        charToCount = Integer.parseInt(args[1]);
      } catch (Exception e) {
      }

      if (charToCount < 0) {
        throw ErrorFactory.create("right", "You must provide a positive number for the characters to count.", new Object[0]);
      } else {
        // A count past the length returns the whole string: "hello" with 3 gives "llo", with 10
        // starts at max(0, -5) = 0, and with 0 gives "".
        return value.substring(Math.max(0, value.length() - charToCount), value.length());
      }
    }
  }
}
