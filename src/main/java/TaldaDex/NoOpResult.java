package TaldaDex;

/**
 * A table statement that had nothing to do (IF EXISTS / IF NOT EXISTS): no rows changed.
 */
public class NoOpResult extends DdlResult
{
	@Override
	public int getUpdateCount()
	{
		return 0;
	}
}
