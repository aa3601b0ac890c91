package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The staged run of a change of a sync block: the statements that put its rows into the table's
 * staging table (with their parameter sets), then the final statement that applies the staging
 * table to the table. split gives one batch per change, in the block's order.
 */
final class SyncBatch
{
	final List<String> statements = new ArrayList<String>();
	final List<List<SyncParameter>> parameterSets = new ArrayList<List<SyncParameter>>();
	private final String finalStatement;

	private SyncBatch(SyncStatement statement)
	{
		statements.add(statement.toSql(true));
		parameterSets.add(statement.getStagingParameters());
		finalStatement = statement.applySql();
	}

	public static List split(SyncBlock block)
	{
		List<SyncBatch> batches = new ArrayList<SyncBatch>();
		for (int i = 0; i < block.getStatementCount(); i++)
			batches.add(new SyncBatch(block.getStatement(i)));
		return batches;
	}

	public String getFinalStatement()
	{
		return finalStatement;
	}
}
