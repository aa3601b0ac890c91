package TaldaDex;

/**
 * Splits the columns of a SELECT between its FROM table and the other sources: fieldNames[i] is
 * the path of column i when it reads the FROM table (empty otherwise), fieldPaths[i] its path
 * when it reads another source (empty otherwise). This is the include/exclude form ProjectStage
 * takes, where the FROM table is an array of the reply and the other sources the reply itself.
 */
public class ProjectionResolver
{
	public final ColumnSpec[] fieldNames;
	public final ColumnSpec[] fieldPaths;

	private ProjectionResolver(ColumnSpec[] fieldNames, ColumnSpec[] fieldPaths)
	{
		this.fieldNames = fieldNames;
		this.fieldPaths = fieldPaths;
	}

	public static ProjectionResolver resolve(ObjectRefStatement select)
	{
		java.util.List<Expression> fields = select.getFields();
		ColumnSpec[] names = new ColumnSpec[fields.size()];
		ColumnSpec[] paths = new ColumnSpec[fields.size()];
		QueryDefinition from = select.getFrom();
		for (int i = 0; i < names.length; i++)
		{
			Expression e = fields.get(i);
			String path = e.getColumnName() == null ? "" : e.getColumnName();
			QueryDefinition table = e.getTable();
			boolean own = table == null || table == from;
			names[i] = own ? ParsedQuery.single(path, e.getAlias()) : ParsedQuery.single("", null);
			paths[i] = own ? ParsedQuery.single("", null) : ParsedQuery.single(path, e.getAlias());
		}
		return new ProjectionResolver(names, paths);
	}
}
