package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Decides how much of a SELECT MongoDB can run. It walks the statement clause by clause and asks
 * the visit methods about each source, join, expression, function call and subquery item; the parts
 * they reject are recorded by clause and lower the level to Partial (the driver evaluates them).
 * The result is this analyzer, seen as the query's ResultContext: getParameters() holds the
 * unsupported items by clause and getRows() all of them in order.
 */
public abstract class PushdownAnalyzer implements Evaluator, ResultContext
{
	protected ConnectionContext properties;

	private PushdownLevel level = PushdownLevel.Complete;
	private SqlClause clause = SqlClause.Columns;
	private final List<Object> unsupported = new ArrayList<Object>();
	private final Hashtable<SqlClause, List<Object>> byClause = new Hashtable<SqlClause, List<Object>>();
	private QuerySession session;
	private ColumnMapping cache;

	@Override
	public void initialize(BaseConnection connection) throws Exception
	{
		setProperties(connection);
	}

	public void setProperties(ConnectionContext properties)
	{
		this.properties = properties;
	}

	/**
	 * The connection settings the analysis reads (QueryPassthrough, PeriodsSeparator, ...).
	 */
	protected ConnectionContext getOptions()
	{
		return this.properties;
	}

	/**
	 * Analyses the statement from scratch.
	 */
	public ResultContext analyze(ObjectRefStatement statement)
	{
		this.level = PushdownLevel.Complete;
		this.unsupported.clear();
		this.byClause.clear();
		return rewrite(statement);
	}

	/**
	 * Walks the clauses of the statement.
	 */
	protected ResultContext rewrite(ObjectRefStatement statement)
	{
		this.clause = SqlClause.From;
		for (QueryDefinition q : statement.getSources())
		{
			if (q == statement.getFrom())
				visitTable(q);
		}
		this.clause = SqlClause.Join;
		for (JoinSpec j : statement.getJoinSpecs())
		{
			if (visitTable(j.getTable()) && visitJoin(j) && j.getExpression() != null)
				walk(j.getExpression());
		}
		this.clause = SqlClause.Columns;
		for (Expression e : statement.getFields())
			walk(e);
		this.clause = SqlClause.Where;
		walk(statement.getWhere());
		this.clause = SqlClause.GroupBy;
		walk(statement.getGroupBy());
		this.clause = SqlClause.Having;
		walk(statement.getHaving());
		this.clause = SqlClause.OrderBy;
		walk(statement.getOrderBy());
		if (!this.unsupported.isEmpty())
			setPushdownLevel(PushdownLevel.Partial);
		return this;
	}

	private void walk(Expression e)
	{
		if (e == null)
			return;
		if (e instanceof SubqueryExpression)
		{
			for (Expression item : fieldsOf(((SubqueryExpression) e).getQuery()))
			{
				if (!visitSubquery(item))
					return;
			}
		}
		if (e instanceof Invocation && !visitCall((Invocation) e))
			return;
		if (!visitExpression(e))
			return;
		for (Expression child : e.getChildren())
			walk(child);
	}

	private static List<Expression> fieldsOf(Statement s)
	{
		return s instanceof ObjectRefStatement ? ((ObjectRefStatement) s).getFields() : new ArrayList<Expression>();
	}

	/**
	 * Lowers the level (it is never raised during an analysis) and returns the result.
	 */
	protected ResultContext setPushdownLevel(PushdownLevel level)
	{
		if (level.ordinal() < this.level.ordinal())
			this.level = level;
		return this;
	}

	public PushdownLevel getPushdownLevel()
	{
		return this.level;
	}

	/**
	 * Records a part the server cannot run, under the clause being walked.
	 */
	protected void addUnsupported(Object item)
	{
		this.unsupported.add(item);
		List<Object> list = this.byClause.get(this.clause);
		if (list == null)
		{
			list = new ArrayList<Object>();
			this.byClause.put(this.clause, list);
		}
		list.add(item);
	}

	public List<Object> getUnsupported()
	{
		return this.unsupported;
	}

	/**
	 * A source; a subquery source cannot be run by a find.
	 */
	protected boolean visitTable(QueryDefinition query)
	{
		if (query.getSubquery() != null)
		{
			setPushdownLevel(PushdownLevel.Partial);
			addUnsupported(query);
			return false;
		}
		return true;
	}

	protected boolean visitJoin(JoinSpec join)
	{
		return true;
	}

	protected boolean visitCall(Invocation call)
	{
		return true;
	}

	protected boolean visitExpression(Expression expression)
	{
		return true;
	}

	/**
	 * An item selected by a subquery.
	 */
	protected boolean visitSubquery(Expression expression)
	{
		return true;
	}

	@Override
	public QuerySession getSession()
	{
		return this.session;
	}

	public void setSession(QuerySession session)
	{
		this.session = session;
	}

	@Override
	public ColumnMapping getCache()
	{
		return this.cache;
	}

	public void setCache(ColumnMapping cache)
	{
		this.cache = cache;
	}

	@Override
	public List<Object> getRows()
	{
		return this.unsupported;
	}

	@Override
	public Hashtable<SqlClause, List<Object>> getParameters()
	{
		return this.byClause;
	}
}
