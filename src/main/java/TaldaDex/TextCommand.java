package TaldaDex;

/**
 * A session command for SQL text, run with a list of parameters (by position, or by name when
 * they have one).
 */
public class TextCommand
{
	private final BaseCommand command;

	public TextCommand(BaseCommand command)
	{
		this.command = command;
	}

	public CacheResult execute(ParameterList parameters) throws Exception
	{
		ParameterSet set = new ParameterSet();
		int position = 1;
		for (Parameter p : parameters == null ? ParameterList.EMPTY : parameters)
		{
			if (p.getName() == null)
				set.set(position, p.getObject(), p.getSqlType());
			else
				set.set(p.getName(), p.getObject(), p.getSqlType());
			position++;
		}
		return command.execute(set);
	}
}
