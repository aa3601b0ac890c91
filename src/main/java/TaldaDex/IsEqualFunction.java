/*
 * Compares an attribute value with the first parameter as numbers. It returns "true" or "false" by
 * default, or the second and third parameters when they are given.
 */
package TaldaDex;

public class IsEqualFunction extends FunctionBase
        implements
        DocumentedFunction {
    public IsEqualFunction() {
    }

    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | isequal(value[, ifequal][, ifnotequal])]' desc='Returns true (or ifequal) if the attribute value is equal to the parameter value, false (or ifnotequal) otherwise.'><ns prefix=Math             name=http://www.vendor.example/formatters/math /><input name='value' desc='The numeric value to compare with the attribute value.' required='true' /><input name='ifequal'    desc='The optional value returned if the attribute value is equal to the parameter value.' default='true'  /><input name='ifnotequal' desc='The optional value returned if the attribute value is not equal to the parameter value.' default='false' /><output desc='The string true/false or ifequal/ifnotequal as described.'/></rsb:info>";
    }

    @Override
    public String evaluate(String value, String parameters[]) throws ConversionException {
        String ifEqual = "true";
        String ifNotEqual = "false";

        // The comparison value is required; the other two parameters are optional.
        if (parameters.length < 1)
            throw new ConversionException(ByteCodec.getFunctionName(this),
                    "You must set one parameter.");

        // Both sides are parsed as doubles, with 0.0 given to parseDouble as the default, so "5"
        // and "5.0" compare equal.
        double attributeValue = ByteCodec.parseDouble(value, 0.0D);
        double parameterValue = ByteCodec.parseDouble(parameters[0], 0.0D);

        if (parameters != null && parameters.length > 1) ifEqual = parameters[1];
        if (parameters != null && parameters.length > 2) ifNotEqual = parameters[2];

        // Uses exact double equality: value "2" with parameters {"2.0", "yes"} returns "yes",
        // while {"3"} returns "false".
        return attributeValue == parameterValue
                ? ifEqual
                : ifNotEqual;
    }
}
