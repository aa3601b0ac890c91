package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the rewriters that replace expressions of a parsed statement clause by clause. scope
 * tells rewrite(Expression) which clause the expression is in. A node that rewrite replaces is not
 * descended into; otherwise its children are rewritten and the node rebuilt when one changed.
 */
abstract class ClauseRewriter
{
	protected Clause scope;

	/**
	 * Replaces one expression; the default keeps it.
	 */
	protected Expression rewrite(Expression expression) throws Exception
	{
		return expression;
	}

	/**
	 * Rewrites the parsed statement in place; an unparsed statement is left as it is.
	 */
	public void rewrite(SqlStatement statement) throws Exception
	{
		if (statement != null && statement.getParsed() != null)
			rewrite(statement.getParsed());
	}

	public void rewrite(SqlNode node) throws Exception
	{
		if (node instanceof ObjectRefStatement)
		{
			ObjectRefStatement s = (ObjectRefStatement) node;
			this.scope = Clause.COLUMNS;
			ExpressionList<Expression> columns = new ExpressionList<Expression>();
			for (Expression e : s.columns)
				columns.add(apply(e));
			s.columns = columns;
			this.scope = Clause.JOIN;
			List<JoinSpec> joins = new ArrayList<JoinSpec>(s.joins);
			s.joins.clear();
			for (JoinSpec j : joins)
			{
				Expression on = j.getExpression() == null ? null : apply(j.getExpression());
				s.joins.add(on == j.getExpression() ? j : new JoinSpec(j.getType(), j.getTable(), on));
			}
			this.scope = Clause.CRITERIA;
			s.where = apply(s.where);
			this.scope = Clause.GROUP_BY;
			if (s.groupBy != null)
			{
				ExpressionList<Expression> group = new ExpressionList<Expression>();
				for (Expression e : s.groupBy)
					group.add(apply(e));
				s.groupBy = group;
			}
			this.scope = Clause.HAVING;
			s.having = apply(s.having);
			this.scope = Clause.ORDER_BY;
			if (s.orderBy != null)
			{
				ExpressionList<SortKey> order = new ExpressionList<SortKey>();
				for (SortKey k : s.orderBy)
				{
					Expression e = apply(k.getExpression());
					order.add(e == k.getExpression() ? k : new SortKey(e, k.isDescending()));
				}
				s.orderBy = order;
			}
			for (QueryDefinition q : s.getSources())
			{
				if (q.getSubquery() != null)
					rewrite(q.getSubquery());
			}
		}
		else if (node instanceof DataChange)
		{
			DataChange d = (DataChange) node;
			this.scope = Clause.VALUES;
			List<SqlExpression> columns = d.getColumns();
			for (int i = 0; i < columns.size(); i++)
			{
				Expression e = apply(columns.get(i));
				if (e instanceof SqlExpression)
					columns.set(i, (SqlExpression) e);
			}
			this.scope = Clause.CRITERIA;
			d.setCondition(apply(d.getCondition()));
		}
	}

	private Expression apply(Expression e) throws Exception
	{
		if (e == null)
			return null;
		Expression replaced = rewrite(e);
		if (replaced != e)
		{
			if (replaced != null && replaced.getAlias() == null && e.getAlias() != null && this.scope == Clause.COLUMNS)
				replaced.setAlias(e.getAlias());
			return replaced;
		}
		if (e instanceof SubqueryExpression)
		{
			Clause saved = this.scope;
			rewrite(((SubqueryExpression) e).getQuery());
			this.scope = saved;
			return e;
		}
		Expression[] children = e.getChildren();
		Expression[] next = new Expression[children.length];
		boolean changed = false;
		for (int i = 0; i < children.length; i++)
		{
			next[i] = apply(children[i]);
			changed |= next[i] != children[i];
		}
		return changed ? ExpressionVisitor.rebuild(e, next) : e;
	}
}
