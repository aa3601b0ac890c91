package TaldaDex;

/**
 * Operator joining two predicates.
 */
public enum LogicalOperator
{
	And,
	Or
}
