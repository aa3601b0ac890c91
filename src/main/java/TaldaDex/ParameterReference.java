package TaldaDex;

/**
 * An argument of a procedure call whose value is another parameter (@b = @a): it takes the value
 * bound to the referenced name.
 */
class ParameterReference extends SqlExpression
{
	private final String referencedName;

	ParameterReference(String name, Value reference)
	{
		super(name, reference);
		String ref = reference.getName();
		this.referencedName = ref != null && ref.startsWith("@") ? ref.substring(1) : ref;
	}

	@Override
	public boolean isParameterReference()
	{
		return true;
	}

	/**
	 * The referenced parameter's name, without its @.
	 */
	public String getReferencedName()
	{
		return referencedName;
	}
}
