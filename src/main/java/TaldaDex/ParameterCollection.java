package TaldaDex;

/**
 * Parameters looked up by name, as a metadata query receives them.
 */
public class ParameterCollection extends ParameterList
{
	public ParameterCollection()
	{
	}

	public ParameterCollection(Parameter... parameters)
	{
		for (Parameter p : parameters)
			add(p);
	}
}
