package TaldaDex;

/**
 * A user-code value that takes its type from a column it is bound to later; until then it is
 * unbound and its own type is not reliable.
 */
public class BindableValue extends UserCodeElement
{
	private ColumnBinding binding;

	public BindableValue(String name, int dataType)
	{
		super(name, dataType);
	}

	public void bind(ColumnBinding binding)
	{
		this.binding = binding;
	}

	public ColumnBinding getBinding()
	{
		return this.binding;
	}

	public boolean isUnbound()
	{
		return this.binding == null;
	}
}
