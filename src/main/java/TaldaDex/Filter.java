package TaldaDex;

/**
 * A predicate expression that can stand as a filter: comparisons and their AND/OR/NOT
 * combinations.
 */
public interface Filter extends ConditionExpression
{
}
