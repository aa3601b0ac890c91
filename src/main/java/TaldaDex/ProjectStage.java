package TaldaDex;

/**
 * Stage whose plan flattens arrays with the given filter, include and exclude paths.
 */
class ProjectStage extends StageFactory {
	private final ParseNode[] includes;
	private final ParseNode[] excludes;
	private final ParseNode filter;

	protected ProjectStage(ConnectionSettings settings, ParseNode filter, ParseNode[] includes, ParseNode[] excludes) {
		super();

		this.settings = settings;
		this.filter = filter;
		this.includes = includes;
		this.excludes = excludes;
	}

	@Override
	QueryPlan createPlan(QueryInfo queryInfo) {
		// A new plan object is made for each query run.
		return new ArrayFlattener(settings, queryInfo, filter, includes, excludes);
	}
}
