package TaldaDex;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a JDBC batch statement by statement: each entry is run as a command of the session with
 * its parameter values, giving its own update count; a failing entry keeps its error and the
 * entries after it still run.
 */
public class BatchQueryHandler implements BatchExecutor
{
	protected final BaseConnection session;
	private SqlStatement template;
	private final List<SqlStatement> statements = new ArrayList<SqlStatement>();
	private final List<ParameterSet> parameters = new ArrayList<ParameterSet>();
	private int[] counts = new int[0];
	private Exception[] errors = new Exception[0];

	public BatchQueryHandler(BaseConnection session)
	{
		this.session = session;
	}

	@Override
	public void prepare(SqlStatement template)
	{
		this.template = template;
	}

	@Override
	public void reset()
	{
		this.template = null;
		clearBatch();
	}

	@Override
	public void addBatch(SqlStatement statement)
	{
		addBatch(statement, (ParameterSet) null);
	}

	@Override
	public void addBatch(SqlStatement statement, ParameterSet values)
	{
		statements.add(statement != null ? statement : template);
		parameters.add(values == null ? null : values.copy());
	}

	@Override
	public void addBatch(SqlStatement statement, ParameterList values)
	{
		ParameterSet set = null;
		if (values != null)
		{
			set = new ParameterSet();
			for (int i = 0; i < values.size(); i++)
			{
				Parameter p = values.get(i);
				set.set(i + 1, p == null ? null : p.getObject(), p == null ? java.sql.Types.NULL : p.getSqlType());
			}
		}
		addBatch(statement, set);
	}

	@Override
	public void clearBatch()
	{
		statements.clear();
		parameters.clear();
		counts = new int[0];
		errors = new Exception[0];
	}

	@Override
	public int[] executeBatch() throws Exception
	{
		counts = new int[statements.size()];
		errors = new Exception[statements.size()];
		for (int i = 0; i < statements.size(); i++)
		{
			try
			{
				counts[i] = run(statements.get(i), parameters.get(i));
			}
			catch (Exception e)
			{
				counts[i] = Statement.EXECUTE_FAILED;
				errors[i] = e;
				session.logInfo(DecodeException.messageOf(e), 1);
			}
		}
		return counts.clone();
	}

	/**
	 * Runs one entry and returns the rows it changed.
	 */
	protected int run(SqlStatement statement, ParameterSet values) throws Exception
	{
		QueryCommand command = new QueryCommand(session, statement, 1);
		CacheResult result = command.execute(values == null ? new ParameterSet() : values);
		if (result == null)
			return 0;
		int count = result.getUpdateCount();
		if (count < 0)
		{
			result.close();
			throw ErrorFactory.createException("ExecutionException", "The batch statement [{0}] returned rows.",
					new Object[] { statement.getSql() });
		}
		return count;
	}

	@Override
	public int getUpdateCount(int index)
	{
		return index >= 0 && index < counts.length ? counts[index] : 0;
	}

	@Override
	public Exception getBatchException(int index)
	{
		return index >= 0 && index < errors.length ? errors[index] : null;
	}

	@Override
	public int size()
	{
		return statements.size();
	}
}
