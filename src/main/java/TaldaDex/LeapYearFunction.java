package TaldaDex;

/**
 * Formula function telling whether the attribute's year is a leap year, returning caller-chosen
 * strings.
 */
public class LeapYearFunction extends FunctionBase implements DocumentedFunction {
    @Override
    public String getInfo()
    {
      return "<rsb:info title='[rss:attr | " + Strings.functionName(this) + "([ifleap][, ifnotleap])]' desc='Returns true (or ifleap) " + "if the 4-digit year represented by the attribute value is a leap year, false (or ifnotleap) otherwise.'>" + "<ns prefix='Date'           name=http://www.vendor.example/formatters/date />" + "<input name='ifleap'    desc='The optional value returned if the attribute value is a leap year.' default='true'  />" + "<input name='ifnotleap' desc='The optional value returned if the attribute value is not a leap year.' default='false' />" + "<output desc='True (or ifleap) if the year is leap. False (or ifnotleap) otherwise.' />" + "</rsb:info>";
    }

    @Override
    public String evaluate(String value, String[] args) throws ConversionException
    {
      // Missing arguments fall back to the literal strings "true" and "false".
      String ifleap = args != null && args.length > 0 ? args[0] : "true";
      String ifnotleap = args != null && args.length > 1 ? args[1] : "false";
      // Null or empty input counts as not a leap year, and parsing is not attempted.
      if (Strings.isNullOrEmpty(value)) {
        return ifnotleap;
      }
      return DateValue.isLeapYear(Strings.toInt(value, 1)) ? ifleap : ifnotleap;
    }
}
