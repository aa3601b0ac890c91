/*
 * Formatter that divides its numeric input by the first argument, or by 2 when none is given, and
 * returns the formatted quotient.
 */
package TaldaDex;

import java.math.BigDecimal;

public class DivideFormatter extends FunctionBase implements Formatter
{

	@Override
	public String getInfo()
	{
		return "<rsb:info title='[rss:attr | " + Strings.getFormatterName(this) + "([value])]' desc='Returns the result of dividing the numeric attribute value by the specified value of the parameter.'>" +
			   "<ns prefix=Math             name=http://www.rssbus.com/formatters/math />" +
			   "<input name='value' desc='The optional numeric value to divide the numeric attribute value by. Default is 2.' default='2'/>" +
			   "<output desc='The results of dividing the numeric attribute value with the specified parameter value.'/>" +
			   "</rsb:info>";
	}

	@Override
	public String evaluate(String input, String[] arguments) throws JsonException
	{
		// ZERO and 2 are the defaults passed to toDecimal. The quotient is rounded half up to 10
		// decimal places before formatting, so 10 divided by 3 yields 3.3333333333, and a zero
		// divisor makes divide throw ArithmeticException.
		BigDecimal value = Strings.toDecimal(input, BigDecimal.ZERO);
		BigDecimal arg = BigDecimal.valueOf(2);
		if (arguments != null && arguments.length > 0)
			arg = Strings.toDecimal(arguments[0], arg);
		return Strings.formatNumber(value.divide(arg, 10, BigDecimal.ROUND_HALF_UP).doubleValue());
	}

}
