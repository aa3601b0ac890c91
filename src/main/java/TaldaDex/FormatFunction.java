/*
 * Implements the FORMAT(value, format) scalar function. The value is formatted as a date if
 * DateValue can parse it, otherwise as a number with a DecimalFormat pattern. It is returned
 * unchanged when both attempts fail.
 */
package TaldaDex;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatFunction extends ScalarFunction {
    public FormatFunction() {
    }

    @Override
    public String getInfo() {
        return "<rsb:info title='FORMAT(value, format)' desc='Returns the value formatted with the specified format.'>"
                + "<ns prefix=SqlString         name=http://formatters.example/formatters/string />"
                + "<input name='value' desc='The string to format.' req='true' />"
                + "<input name='format' desc='The string specifying the syntax of the date format.' req='true'/>"
                + "<output desc='The formatted string.'/>" + "</rsb:info>";
    }

    @Override
    public String evaluate(String[] args) throws ConversionException {
        String result;
        // A null array or any argument count other than two raises an error.
        if ((args == null) || (args.length != 2)) {
            throw ErrorFactory.create(Strings.nameOf(this), "Two parameters are required.", new Object[0]);
        } else {
            String value = args[0];
            String format = args[1];

            try {
                DateValue dt = DateValue.parse(value);
                result = dt.format(format);
            } catch (Exception ex) {
                try {
                    // Parsing uses the default locale and stops at the first unusable character,
                    // so "12.5kg" yields 12.5, and pattern "0.00" then gives "12.50" in an English
                    // locale.
                    Number num = NumberFormat.getNumberInstance().parse(value);
                    DecimalFormat df = new DecimalFormat(format);
                    result = df.format(num);
                } catch (Exception ex1) {
                    // An invalid pattern or an unparseable value returns the input untouched.
                    result = value;
                }              
            }
        }

        return result;
    }
}
