/*
 * Rebuilds expression and table trees by returning either the original node, when nothing changed,
 * or new nodes copied along the changed path. Change is detected by reference comparison, so an
 * untouched subtree keeps its identity and callers can test a result with != as replaceExpression
 * does. The join helpers walk a table's chain of joins, and rewriteExpression drives an
 * ExpressionVisitor over a predicate tree.
 */
package TaldaDex;

final class ExpressionRewriter
{
	/**
	 * Either side may be null: with both present the result is p1 AND p2, with one present it is
	 * that one, and with both null it is null.
	 */
	public static Expression andPredicates(Expression p1, Expression p2)
	{
		if ((p1 != null) && (p2 != null)) {
			return new LogicalExpression(p1, LogicalOperator.And, p2);
		}

		if (p1 != null) return p1;

		return p2;
	}

	/**
	 * Recurses to the last table of the join chain and attaches the new join there; for A joined
	 * to B, adding C gives A joined to (B joined to C). Each table on the way is copied with its
	 * join type, condition and flags. This method takes isCollection before isOptional, while
	 * JoinClause's constructor takes them the other way round.
	 */
	public static ObjectName withJoinCondition(ObjectName table, ObjectName newChild, JoinType joinType, boolean isCollection, boolean isOptional, ConditionExpression condition)
	{
		ObjectName ret;
		if (table.getJoin() != null) {
			JoinClause join = table.getJoin();
			ObjectName joinedTable = withJoinCondition(join.getTable(), newChild, joinType, isCollection, isOptional, condition);
			JoinClause newJoin = new JoinClause(join.getType(), joinedTable, join.getCondition(), join.isOptional(), join.isCollection());

			ret = new ObjectName(table.getCatalog(), table.getSchema(), table.getName(), table.getAlias(), newJoin, table.getFilter(), table.getGroupBy(), table.getOrderBy(), table.getLimit());
		} else {
			JoinClause newJoin = new JoinClause(joinType, newChild, condition, isOptional, isCollection);
			ret = new ObjectName(table.getCatalog(), table.getSchema(), table.getName(), table.getAlias(), newJoin, table.getFilter(), table.getGroupBy(), table.getOrderBy(), table.getLimit());
		}
		return ret;
	}

	/**
	 * Gives the first table whose join equals pOldFilter the join pNewFilter instead, which
	 * replaces everything joined below it too. A null table, a null pOldFilter or no match returns
	 * the input unchanged.
	 */
	public static ObjectName replaceExpression(ObjectName pObjectName, JoinClause pOldFilter, JoinClause pNewFilter)
	{
		if (null == pObjectName) {
			return pObjectName;
		}
		if (null == pOldFilter) {
			return pObjectName;
		}
		if (pOldFilter.equals(pObjectName.getJoin())) {
			return new ObjectName(pObjectName.getCatalog(), pObjectName.getSchema(), pObjectName.getName(), pObjectName.getAlias(), pNewFilter, pObjectName.getFilter(), pObjectName.getGroupBy(), pObjectName.getOrderBy(), pObjectName.getLimit());
		}

		if (pObjectName.getJoin() != null) {
			JoinClause join = pObjectName.getJoin();
			ObjectName joinedTable = join.getTable();
			ObjectName replacedTable = replaceExpression(joinedTable, pOldFilter, pNewFilter);

			// This level is copied only when the deeper call built a new table; otherwise the same
			// instance goes back up.
			if (replacedTable != joinedTable) {
				return new ObjectName(pObjectName.getCatalog(), pObjectName.getSchema(), pObjectName.getName(), pObjectName.getAlias(), new JoinClause(join.getType(), replacedTable, join.getCondition(), join.isOptional(), join.isCollection()), pObjectName.getFilter(), pObjectName.getGroupBy(), pObjectName.getOrderBy(), pObjectName.getLimit());
			}

		}

		return pObjectName;
	}

	/**
	 * The visitor is asked first at every node; on a match its rewrite is returned and the
	 * children are not visited. Each recursive call passes the current node as the new parent.
	 */
	public static Expression rewriteExpression(Expression pExpression, Expression pParent, ExpressionVisitor pRewriter)
	{
		if (pRewriter.matches(pExpression, pParent)) {
			return pRewriter.rewrite(pExpression, pParent);
		}

		if ((pExpression instanceof LogicalExpression)) {
			LogicalExpression cpe = (LogicalExpression)pExpression;
			Expression e1 = cpe.getLeft();
			Expression e2 = cpe.getRight();

			// Only ConditionExpression children are recursed; other children are kept as they are.
			if ((e1 instanceof ConditionExpression)) e1 = rewriteExpression(e1, pExpression, pRewriter);
			if ((e2 instanceof ConditionExpression)) e2 = rewriteExpression(e2, pExpression, pRewriter);

			if ((e1 != cpe.getLeft()) || (e2 != cpe.getRight())) {
				return new LogicalExpression(e1, cpe.getOperator(), e2);
			}
			return pExpression;
		}if (((pExpression instanceof Literal)) || ((pExpression instanceof ColumnExpression)))
		{
			return pExpression;
		}if ((pExpression instanceof NotExpression)) {
			NotExpression pe = (NotExpression)pExpression;
			Expression ple = pe.getOperand();

			if ((ple instanceof ConditionExpression)) {
				ConditionExpression exa = (ConditionExpression)ple;
				// The result is cast back to ConditionExpression, so the visitor must return that
				// type here. A new NotExpression is built even when the operand is unchanged.
				exa = (ConditionExpression)rewriteExpression(exa, pExpression, pRewriter);
				return new NotExpression(pe.getContext(), exa, null, pe.isNullable());
			}

			return pExpression;
		}if ((pExpression instanceof BetweenExpression)) {
			BetweenExpression between = (BetweenExpression)pExpression;
			Expression betw1 = rewriteExpression(between.getLeft(), pExpression, pRewriter);
			Expression betw2 = rewriteExpression(between.getRight(), pExpression, pRewriter);

			if ((betw1 != between.getLeft()) || (betw2 != between.getRight())) {
				return new BetweenExpression(betw1, between.getOperator(), between.isNegated(), betw2);
			}
			return pExpression;
		}if ((pExpression instanceof FunctionCall)) {
			FunctionCall instExp = (FunctionCall)pExpression;
			ColumnList args = new ColumnList();
			boolean changed = false;
			// One changed argument is enough to rebuild the call with the full new list and the
			// original name, namespace and options.
			for (Expression instArgExp : instExp.getArguments()) {
				Expression rewrittenArg = rewriteExpression(instArgExp, instExp, pRewriter);
				args.add(rewrittenArg);
				if (rewrittenArg != instArgExp) {
					changed = true;
				}
			}
			if (changed) {
				return new FunctionCall(instExp.getName(), instExp.getNamespace(), args, instExp.getOptions());
			}
			return pExpression;
		}if ((pExpression instanceof JsonAccessExpression)) {
			JsonAccessExpression ja = (JsonAccessExpression)pExpression;
			JsonElement je = ja.getElement();

			Expression ji = je.getIndex();
			Expression jv = je.getValue();

			// If the index or the value changed, a new element of the same kind and a new access
			// of the same type are built.
			Expression rewrittenIndex = rewriteExpression(ji, pExpression, pRewriter);
			Expression rewrittenValue = rewriteExpression(jv, pExpression, pRewriter);

			if ((rewrittenIndex != ji) || (rewrittenValue != jv)) {
				return new JsonAccessExpression(ja.getType(), new JsonElement(je.getKind(), rewrittenIndex, rewrittenValue));
			}
			return pExpression;
		}if (((pExpression instanceof Value)) || ((pExpression instanceof Literal)) || ((pExpression instanceof WildcardExpression)))
		{
			return pExpression;
		}
		// Literals, values, wildcards and any type not handled above come back unchanged.
		return pExpression;
	}
}
