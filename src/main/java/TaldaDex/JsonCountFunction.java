/*
 * Implements JSON_COUNT. JsonPathSupport gathers the selected values from the full argument array,
 * and the non-null ones are counted, with the count returned as a string.
 */
package TaldaDex;

import java.util.Vector;

public class JsonCountFunction extends ScalarFunction
{
	@Override
	public String getInfo() {
		return "<rsb:info title='JSON_COUNT(json, jsonpath)' desc='Returns the number of occurrences in json according to the JSONPath expression. Return value is numeric or null.'><ns prefix=SqlString         name=http://www.formatter-ns.example/formatters/string /><input name='json' desc='The JSON document to compute.' required='true'/><input name='jsonpath' desc='The JSONPath used to select the nodes, [x], [2..], [..8] or [1..12] are accepted.'/><output desc='Returns the number of occurrences in json according to the JSONPath expression. Return value is numeric or null.' xsi:type='string'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws ConversionException {
		if (args.length < 1) {
			throw ErrorFactory.create("JSON_COUNT", "You must set at least one parameter.", new Object[0]);
		}
		int count = 0;
		// A null document yields null instead of the "0" that a document with no matches gives.
		if (args[0] == null)
			return null;
		Vector values = JsonPathSupport.selectValues(args);
		// Null entries in the selection are not counted.
		for (Object value : values) {
			if (value != null) {
				count++;
			}
		}
		return ByteCodec.fromInt(count);
	}
}
