package TaldaDex;

/**
 * The columns a SELECT list picks out of reply documents, as ProjectStage takes them: one
 * include path per select item (an empty slot for items that are no column), and no shared
 * outer fields.
 */
final class ProjectionPlan
{
	public final ColumnSpec[] includes;
	public final ColumnSpec[] excludes;

	private ProjectionPlan(ColumnSpec[] includes, ColumnSpec[] excludes)
	{
		this.includes = includes;
		this.excludes = excludes;
	}

	public static ProjectionPlan of(ExpressionList<? extends Expression> selectList)
	{
		ColumnSpec[] includes = new ColumnSpec[selectList == null ? 0 : selectList.size()];
		for (int i = 0; i < includes.length; i++)
		{
			Expression item = selectList.get(i);
			if (item instanceof ColumnReference)
			{
				String path = ((ColumnReference) item).getColumnName();
				includes[i] = ColumnSpec.of(path, path);
			}
			else
				includes[i] = ColumnSpec.of("", "");
		}
		return new ProjectionPlan(includes, new ColumnSpec[0]);
	}
}
