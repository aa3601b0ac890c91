package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The column paths a SELECT reads, as ProjectStage takes them: selectList holds the path of each
 * selected column, whereClause the paths of the columns its WHERE condition reads.
 */
public class ParsedQuery
{
	public final ColumnSpec[] selectList;
	public final ColumnSpec[] whereClause;

	private ParsedQuery(ColumnSpec[] selectList, ColumnSpec[] whereClause)
	{
		this.selectList = selectList;
		this.whereClause = whereClause;
	}

	public static ParsedQuery from(SqlNode query)
	{
		if (!(query instanceof ObjectRefStatement))
			return new ParsedQuery(new ColumnSpec[0], new ColumnSpec[0]);
		ObjectRefStatement select = (ObjectRefStatement) query;
		List<ColumnSpec> columns = new ArrayList<ColumnSpec>();
		for (Expression e : select.getFields())
		{
			if (e.getColumnName() != null)
				columns.add(single(e.getColumnName(), e.getAlias()));
		}
		List<ColumnSpec> filter = new ArrayList<ColumnSpec>();
		addColumns(select.getWhere(), filter);
		return new ParsedQuery(columns.toArray(new ColumnSpec[columns.size()]), filter.toArray(new ColumnSpec[filter.size()]));
	}

	static ColumnSpec single(String path, String alias)
	{
		String quoted = "[" + path.replace(".", "].[") + "]";
		return ColumnSpec.ofList(quoted, alias == null ? quoted : "[" + alias + "]")[0];
	}

	private static void addColumns(Expression e, List<ColumnSpec> into)
	{
		if (e == null)
			return;
		if (e instanceof ColumnReference)
			into.add(single(e.getColumnName(), null));
		for (Expression child : e.getChildren())
			addColumns(child, into);
	}
}
