package TaldaDex;

/**
 * The action of an ALTER TABLE statement for a table script: add, alter or drop columns.
 */
public class ScriptAlterSpec
{
	private final AlterAction action;
	private final ColumnSpecs<DdlColumnSpec> columns;

	public ScriptAlterSpec(AlterAction action, ColumnSpecs<DdlColumnSpec> columns)
	{
		this.action = action;
		this.columns = columns;
	}

	public AlterAction getAction()
	{
		return action;
	}

	public ColumnSpecs<DdlColumnSpec> getColumns()
	{
		return columns;
	}
}
