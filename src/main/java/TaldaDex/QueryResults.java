package TaldaDex;

/**
 * Shared lookup answers.
 */
public final class QueryResults
{
	/**
	 * A lookup that found no row.
	 */
	public static final QueryResult EMPTY = new QueryResult()
	{
		@Override
		public boolean hasValue()
		{
			return false;
		}

		@Override
		public Object getValue()
		{
			return null;
		}

		@Override
		public String toString()
		{
			return "EMPTY";
		}
	};

	private QueryResults()
	{
	}
}
