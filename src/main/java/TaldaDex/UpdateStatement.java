package TaldaDex;

/**
 * DELETE FROM table [WHERE condition].
 */
public class UpdateStatement extends DataChange
{
	public UpdateStatement(QueryDefinition target, Expression condition)
	{
		super(target, null, condition);
	}

	@Override
	public StatementType getType()
	{
		return StatementType.DELETE;
	}

	@Override
	public String toSql()
	{
		return "DELETE FROM " + getName().toSql() + whereSql();
	}
}
