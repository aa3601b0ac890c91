package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The changes of one updategram sync element, in order.
 */
final class SyncBlock
{
	private final List<SyncStatement> statements = new ArrayList<SyncStatement>();

	void add(SyncStatement statement)
	{
		statements.add(statement);
	}

	public int getStatementCount()
	{
		return statements.size();
	}

	public SyncStatement getStatement(int index)
	{
		return statements.get(index);
	}
}
