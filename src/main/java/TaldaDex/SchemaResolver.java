package TaldaDex;

/**
 * Binds the parts of a statement to a schema as a walk over the statement meets them: its
 * queries, the statement itself, its column references and other expressions.
 */
public interface SchemaResolver
{
	void visitQuery(QueryDefinition query) throws JsonException;

	void visitStatement(Statement statement) throws JsonException;

	void visitColumn(ColumnExpression column) throws JsonException;

	void visitExpression(SqlExpression expression) throws JsonException;
}
