package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the expressions and sources of a statement and lets subclasses replace them. An
 * expression whose children are replaced is rebuilt; an unchanged subtree keeps its identity.
 * matches/rewrite serve the one-shot rewriters that replace the first matching node of a branch.
 */
public class ExpressionVisitor
{
	/**
	 * Visits the statement's sources and every expression of its clauses, storing the results.
	 */
	public void visit(SqlNode node) throws Exception
	{
		if (node instanceof ObjectRefStatement)
		{
			ObjectRefStatement s = (ObjectRefStatement) node;
			if (s.from != null)
				s.from = visitQuery(s.from);
			List<JoinSpec> joins = new ArrayList<JoinSpec>(s.joins);
			s.joins.clear();
			for (JoinSpec j : joins)
			{
				QueryDefinition table = visitQuery(j.getTable());
				Expression on = j.getExpression() == null ? null : visitExpression(j.getExpression());
				if (table != j.getTable() || on != j.getExpression())
					j = new JoinSpec(j.getType(), table, on);
				s.joins.add(j);
			}
			s.columns = visitList(s.columns);
			if (s.where != null)
				s.where = visitExpression(s.where);
			if (s.groupBy != null)
				s.groupBy = visitList(s.groupBy);
			if (s.having != null)
				s.having = visitExpression(s.having);
			if (s.orderBy != null)
			{
				ExpressionList<SortKey> order = new ExpressionList<SortKey>();
				for (SortKey k : s.orderBy)
				{
					Expression e = visitExpression(k.getExpression());
					order.add(e == k.getExpression() ? k : new SortKey(e, k.isDescending()));
				}
				s.orderBy = order;
			}
		}
		else if (node instanceof DataChange)
		{
			DataChange d = (DataChange) node;
			List<SqlExpression> columns = d.getColumns();
			for (int i = 0; i < columns.size(); i++)
			{
				Expression e = visitExpression(columns.get(i));
				if (e instanceof SqlExpression)
					columns.set(i, (SqlExpression) e);
			}
			if (d.getCondition() != null)
				d.setCondition(visitExpression(d.getCondition()));
		}
	}

	private ExpressionList<Expression> visitList(ExpressionList<Expression> list) throws Exception
	{
		ExpressionList<Expression> result = new ExpressionList<Expression>();
		for (Expression e : list)
			result.add(visitExpression(e));
		return result;
	}

	/**
	 * A source of the statement; by default the subquery of a subquery source is visited.
	 */
	protected QueryDefinition visitQuery(QueryDefinition query) throws Exception
	{
		if (query.getSubquery() != null)
			visit(query.getSubquery());
		return query;
	}

	/**
	 * An expression; by default its children are visited and the node rebuilt if one changed.
	 */
	protected Expression visitExpression(Expression expression) throws Exception
	{
		if (expression instanceof SubqueryExpression)
		{
			visit(((SubqueryExpression) expression).getQuery());
			return expression;
		}
		Expression[] children = expression.getChildren();
		Expression[] replaced = new Expression[children.length];
		boolean changed = false;
		for (int i = 0; i < children.length; i++)
		{
			replaced[i] = children[i] == null ? null : visitExpression(children[i]);
			changed |= replaced[i] != children[i];
		}
		return changed ? rebuild(expression, replaced) : expression;
	}

	/**
	 * Whether rewrite replaces the expression (found under parent).
	 */
	public boolean matches(Expression expression, Expression parent)
	{
		return false;
	}

	public Expression rewrite(Expression expression, Expression parent)
	{
		return expression;
	}

	/**
	 * A copy of the node with new children (in getChildren() order), keeping its alias.
	 */
	@SuppressWarnings("unchecked")
	static Expression rebuild(Expression node, Expression[] c)
	{
		Expression result;
		if (node instanceof Comparison)
		{
			Comparison x = (Comparison) node;
			result = new Comparison(c[0], x.getOperator(), c[1]);
		}
		else if (node instanceof LogicalExpression)
			result = new LogicalExpression(c[0], ((LogicalExpression) node).getOperator(), c[1]);
		else if (node instanceof BetweenExpression)
		{
			BetweenExpression x = (BetweenExpression) node;
			result = new BetweenExpression(c[0], x.getOperator(), x.isNegated(), c[1]);
		}
		else if (node instanceof NotExpression)
			result = new NotExpression(((NotExpression) node).getContext(), c[0], null, ((NotExpression) node).isNullable());
		else if (node instanceof ArithmeticExpression)
		{
			ArithmeticExpression x = (ArithmeticExpression) node;
			result = x.getLeft() == null ? new ArithmeticExpression(null, x.getOperator(), c[0]) : new ArithmeticExpression(c[0], x.getOperator(), c[1]);
		}
		else if (node instanceof FunctionCall)
		{
			FunctionCall x = (FunctionCall) node;
			ColumnList<Expression> args = new ColumnList<Expression>();
			int k = 0;
			for (Expression e : x.getArguments())
				args.add(e == null ? null : c[k++]);
			result = new FunctionCall(x.getName(), x.getNamespace(), args, x.getOptions());
		}
		else if (node instanceof ExpressionList)
			result = new ExpressionList<Expression>(c);
		else if (node instanceof SortKey)
			result = new SortKey(c[0], ((SortKey) node).isDescending());
		else if (node instanceof SqlExpression)
			result = new SqlExpression(node.getName(), c.length == 0 ? null : c[0]);
		else
			return node;
		result.setAlias(node.getAlias());
		return result;
	}
}
