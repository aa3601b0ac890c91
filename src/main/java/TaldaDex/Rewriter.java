package TaldaDex;

/**
 * One rewrite of the rewrite pass (ExpressionRewriter3): whether it applies to an expression, and
 * the expression it makes of it.
 */
interface Rewriter
{
	boolean canRewrite(NamedExpression expression);

	Expression rewrite(NamedExpression expression) throws Exception;
}
