package TaldaDex;

/**
 * Base of variable providers: holds the name the provider is registered under.
 */
public abstract class VariableProviderBase implements VariableProvider
{
	protected String providerName;

	@Override
	public String getName()
	{
		return providerName;
	}
}
