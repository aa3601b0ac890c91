/*
 * Returns the smallest number among the JSON values selected by a JSONPath, formatted as a string.
 * The result is null when the document is null or no numeric value is selected.
 */
package TaldaDex;

import java.util.Vector;

public class JsonMinFunction2 extends JsonFunction implements DocumentedFunction {
    public JsonMinFunction2() {
    }

    @Override
    public String getInfo() {
        return "<rsb:info title='JSON_MIN(json, jsonpath)' desc='Get the minimum value in json according to the JSONPath expression. Return value is numeric or null.'><ns prefix=SqlString         name=http://www.vendor.example/formatters/string /><input name='json' desc='The JSON document to compute.' required='true'/><input name='jsonpath' desc='The JSONPath used to select the nodes, [x], [2..], [..8] or [1..12] are accepted.'/><output desc='Get the minimum value in json according to the JSONPath expression. Return value is numeric or null.' xsi:type='string'/></rsb:info>";
    }

    @Override
    public String evaluate(String[] parameters) throws ConversionException {
        if (parameters.length < 1)
            throw ErrorFactory.create("JSON_MIN", "You must set at least one parameter.", new Object[0]);
        // A null document is not an error; it gives a null result.
        if (parameters[0] == null) {
            return null;
        } else {
            // selectValues receives the whole parameter array, document and path together, and its
            // results are read as strings.
            Vector vector = JsonPathHelper.selectValues(parameters);
            // Stays null until a number is selected.
            Double min = null;
            for (Object obj : vector) {
                String s = (String) obj;
                // Empty values are skipped rather than treated as zero; a value whose parsing
                // throws raises EvaluationException naming that value.
                if (!ByteCodec.isEmpty(s)) {
                    try {
                        double value = ByteCodec.parseDouble(s, 0.0D);
                        // For selected values "3", "" and "1.5", min becomes 3.0 and then 1.5.
                        if (min == null || value < min)
                            min = value;
                    } catch (Exception ex) {
                        throw new EvaluationException("The value " + obj + " is not a numeric.");
                    }
                }
            }

            return min == null ? null : ByteCodec.formatDouble(min);
        }
    }
}
