package TaldaDex;

/**
 * A node of a parsed SQL expression. Every node can be evaluated: without a row it folds constants
 * (a column then gives an unresolved value), with a row it reads the row's values.
 */
public interface Expression extends NamedExpression, StatementElement, ExpressionItem, SelectColumn
{
	/**
	 * The value of the expression without a row.
	 */
	TypedValue evaluate() throws Exception;

	/**
	 * The value of the expression with column values taken from the row.
	 */
	TypedValue evaluate(ValueLookup row) throws Exception;

	/**
	 * The value of the expression for a result row, as a plain Java object (null for SQL NULL).
	 */
	Object evaluate(RowMetadata row) throws Exception;

	/**
	 * The declared SQL type of the value, or null when it is not known.
	 */
	ResultType getDataType();

	String getTableName();

	void setAlias(String alias);

	ColumnBinding getBinding();

	void setBinding(ColumnBinding binding);

	/**
	 * The java.sql.Types code of the value, or Types.OTHER when unknown.
	 */
	int getResultType();

	ExpressionColumnInfo getInfo();

	void setInfo(ExpressionColumnInfo info);

	/**
	 * The direct child expressions, in order.
	 */
	Expression[] getChildren();

	/**
	 * SQL text of the expression.
	 */
	String toSql();
}
