/*
 * Implements JSON_MIN with one or two arguments. Each argument is converted to a string,
 * JsonPathSupport selects values from those strings, and the smallest value, read as a number, is
 * returned as a Double.
 */
package TaldaDex;

import java.sql.Types;
import java.util.Iterator;
import java.util.Vector;

public class JsonMinFunction extends SqlFunction {

	public JsonMinFunction() {
		super("JSON_MIN", Types.DOUBLE, 1, 2);
	}

	@Override
	public Object evaluate(Object[] data) throws Exception {
		checkArguments(data);

		String[] jsons = new String[data.length];

		for (int i = 0; i < data.length; i++) {
			Object j = data[i];
			jsons[i] = converter.convert(j, (String) null);
		}

		Vector values = JsonPathSupport.selectValues(jsons);
		Double min = null;

		Iterator j = values.iterator();
		while (j.hasNext()) {
			String s = (String) j.next();

			// Null or empty selections are skipped. When nothing is left, the result is null.
			if (!Strings.isNullOrEmpty(s)) {
				try {
					double value = converter.convert(s, (double) 0);

					if (min == null) {
						min = value;
					} else if (value < min) {
						min = value;
					}
				} catch (Exception e) {
					// Any conversion failure becomes a function error that names the offending
					// value.
					throw ErrorFactory.create("Function", ErrorFactory.format("The value {0} is not a numeric.", new Object[] { s }), new Object[0]);
				}
			}

		}

		return min;
	}

}
