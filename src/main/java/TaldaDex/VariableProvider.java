package TaldaDex;

import java.util.Vector;

/**
 * A set of variables a script run reads and writes by name under the provider's name, such as
 * "[_response.statuscode]".
 */
public interface VariableProvider
{
	String getName();

	VariableProvider withFilter(String prefix, boolean addDomain);

	String getValue(String name, boolean structured) throws JsonException;

	Vector listNames(String prefix, boolean structured);

	void setValue(String name, String value) throws JsonException;
}
