package TaldaDex;

/**
 * An expression that is a condition (true, false or unknown for a row): comparisons and their
 * combinations.
 */
public interface ConditionExpression extends Expression
{
}
