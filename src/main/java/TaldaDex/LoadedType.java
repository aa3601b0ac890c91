package TaldaDex;

/**
 * A class a TypeFinder found for a type name.
 */
public class LoadedType
{
	public Class<?> type;

	public Object newInstance() throws ReflectiveOperationException
	{
		return type.getDeclaredConstructor().newInstance();
	}
}
