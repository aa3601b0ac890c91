package TaldaDex;

/**
 * The function step of the rewrite pass: a function call that one of the function rewriters
 * matches becomes the call that rewriter makes of it.
 */
final class FunctionCallRewriter implements Rewriter
{
	private final FunctionRewriter[] rewriters = { new CurdateRewriter(), new TruncateRewriter() };

	@Override
	public boolean canRewrite(NamedExpression expression)
	{
		return find(expression) != null;
	}

	@Override
	public Expression rewrite(NamedExpression expression) throws Exception
	{
		FunctionRewriter rewriter = find(expression);
		return rewriter == null ? (Expression) expression : rewriter.rewrite(expression);
	}

	private FunctionRewriter find(NamedExpression expression)
	{
		if (!(expression instanceof FunctionCall))
			return null;
		for (FunctionRewriter rewriter : this.rewriters)
		{
			if (rewriter.matches(expression))
				return rewriter;
		}
		return null;
	}
}
