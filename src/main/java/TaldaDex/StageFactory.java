package TaldaDex;

/**
 * A RowFactory whose handler is the QueryPlan that createPlan makes for each reply block.
 */
abstract class StageFactory implements DocumentMapper
{
	protected ConnectionSettings settings;

	abstract QueryPlan createPlan(QueryInfo queryInfo);

	@Override
	public RowHandlerBase createHandler(QueryInfo rows)
	{
		return createPlan(rows);
	}
}
