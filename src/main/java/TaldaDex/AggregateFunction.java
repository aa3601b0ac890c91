package TaldaDex;

import java.util.Locale;

/**
 * An aggregate of a select list as the aggregate pipeline writes it: its name in lower case
 * ("count", "sum", "avg", "min", "max", and "count_distinct" for COUNT(DISTINCT x)), the
 * arguments of the call, and the label of the select item as its alias (hasAlias: whether the SQL
 * gave it).
 */
class AggregateFunction extends FunctionCall
{
	private final boolean aliased;

	public AggregateFunction(FunctionCall call)
	{
		super(nameOf(call), call.getNamespace(), call.getArguments(), call.getOptions());
		setAlias(call.getAlias() != null ? call.getAlias() : call.getName());
		this.aliased = call.hasAlias();
	}

	/**
	 * Whether the SQL gave the item its alias.
	 */
	@Override
	public boolean hasAlias()
	{
		return this.aliased;
	}

	private static String nameOf(FunctionCall call)
	{
		String name = call.getName().toLowerCase(Locale.ROOT);
		return call.isDistinct() && "count".equals(name) ? "count_distinct" : name;
	}
}
