/*
 * Scalar function that returns its first argument unchanged, with fixed documentation markup from
 * getInfo.
 */
package TaldaDex;

public class ToStringFunction extends ScalarFunction implements DocumentedFunction {

	@Override
	public String getInfo() {
		return "<rsb:info title='TOSTRING(string_value1)' desc='Converts the value of this instance to its equivalent string representation.'>"
				+ "<ns prefix=SqlString         name=http://www.formatters.example/formatters/string /><input name='string_value1' desc='The string to be converted.' req=true/><output desc='The string value.' /></rsb:info>";
	}

	@Override
	public String evaluate(String[] params) throws JsonException {
		// Extra arguments are ignored; a null or empty argument list gives an empty string.
		if (params != null && params.length > 0)
			return params[0];
		return "";
	}

}
