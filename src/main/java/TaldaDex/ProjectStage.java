/*
 * Holds a filter column and include and exclude column lists. Each plan it creates is an
 * ArrayFlattener built from them and the query info.
 */
package TaldaDex;

class ProjectStage extends StageFactory {
	private final ColumnSpec[] includes;
	private final ColumnSpec[] excludes;
	private final ColumnSpec filter;

	protected ProjectStage(ConnectionSettings settings, ColumnSpec filter, ColumnSpec[] includes, ColumnSpec[] excludes) {
		super();

		this.settings = settings;
		this.filter = filter;
		this.includes = includes;
		this.excludes = excludes;
	}

	@Override
	QueryPlan createPlan(QueryInfo queryInfo) {
		return new ArrayFlattener(settings, queryInfo, filter, includes, excludes);
	}
}
