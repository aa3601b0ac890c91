/*
 * canRewrite accepts only a FunctionCall named NULLIF with exactly two arguments. rewrite returns
 * other names unchanged and otherwise builds a CASE call, keeping any alias.
 */
package TaldaDex;

/**
 * Rewrites <code>NULLIF(a, b)</code> as <code>CASE WHEN a = b THEN NULL ELSE a END</code>.
 */
final class NullIfRewriter implements Rewriter {

    /**
     * The name of the NULLIF function.
     */
    private final static String nullIfName = "NULLIF";

    /*
     * (non-Javadoc)
     *
     * @see Rewriter
     * #rewrite(NamedExpression)
     */
    @Override
    public Expression rewrite(NamedExpression expr) throws Exception {
        if (!Strings.sameText(nullIfName, expr.getName()))
            return (Expression) expr;

        // The cast and the two get calls rely on canRewrite having passed.
        FunctionCall nullIf = (FunctionCall) expr;

        ExpressionList<Expression> arguments = new ExpressionList<>();
        // The arguments run null, condition, result, then fallback. The first argument's
        // expression object appears twice, in the comparison and as the fallback.
        arguments.add(null);
        arguments.add(new Comparison(nullIf.getArguments().get(0), ComparisonOperator.EQUAL, nullIf.getArguments().get(1)));
        arguments.add(new Value(TypedValue.nullValue()));
        arguments.add(nullIf.getArguments().get(0));

        if (expr.hasAlias())
            return new FunctionCall("CASE", nullIf.getAlias(), arguments);

        return new FunctionCall("CASE", arguments);
    }

    /*
     * (non-Javadoc)
     *
     * @see Rewriter
     * #canRewrite(NamedExpression)
     */
    @Override
    public boolean canRewrite(NamedExpression expr) {
        if (!(expr instanceof FunctionCall))
            return false;

        FunctionCall nullIf = (FunctionCall) expr;
        return Strings.sameText(nullIfName, nullIf.getName()) && 2 == nullIf.getArguments().size();
    }
}
