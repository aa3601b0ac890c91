package TaldaDex;

/**
 * What a compiled formula is evaluated in: the values it may name (null when it names none).
 */
interface EvaluationContext extends ValueLookup
{
}
