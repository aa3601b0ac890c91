package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites the table sources of a SELECT (its FROM table and joined tables): each is handed to
 * rewriteDefinition as a SourceDefinition (targetType TABLE) and replaced by the source it gives
 * back. The base leaves a source's object as it is and rewrites its joined target and subquery.
 */
public class QueryRewriter
{
	protected TargetType targetType;

	public void rewrite(SqlStatement statement) throws Exception
	{
		ObjectRefStatement select = statement.getSelect();
		if (select == null)
			return;
		if (select.getFrom() != null && select.getFrom().getSubquery() == null)
			select.setFrom(rewriteTable(select.getFrom()));
		List<JoinSpec> joins = new ArrayList<JoinSpec>(select.getJoinSpecs());
		select.getJoinSpecs().clear();
		for (JoinSpec j : joins)
		{
			QueryDefinition table = j.getTable().getSubquery() == null ? rewriteTable(j.getTable()) : j.getTable();
			select.addJoin(table == j.getTable() ? j : new JoinSpec(j.getType(), table, j.getExpression()));
		}
	}

	private QueryDefinition rewriteTable(QueryDefinition table) throws Exception
	{
		targetType = TargetType.TABLE;
		SourceDefinition before = SourceDefinition.of(table);
		SourceDefinition after = rewriteDefinition(before);
		return after.getObjectRef() == before.getObjectRef() ? table : after.toQuery();
	}

	protected SourceDefinition rewriteDefinition(SourceDefinition definition) throws Exception
	{
		QueryTarget target = definition.getTarget();
		if (target != null)
			target = new QueryTarget(target.getSource(), rewriteDefinition(target.getDefinition()), target.getCondition(),
					target.getOrder());
		SourceDefinition subQuery = definition.getSubQuery();
		if (subQuery != null)
		{
			TargetType type = targetType;
			targetType = TargetType.SUBQUERY;
			subQuery = rewriteDefinition(subQuery);
			targetType = type;
		}
		if (target == definition.getTarget() && subQuery == definition.getSubQuery())
			return definition;
		return new SourceDefinition(definition.getCatalog(), definition.getSchema(), definition.getName(),
				definition.getAlias(), target, subQuery, definition.getObjectRef(), definition.getFlags(),
				definition.getExtras());
	}
}
