package TaldaDex;

/**
 * Rewrites calls of one function into calls the driver or the server computes (CURDATE into
 * CURRENT_DATE, TRUNCATE into TRUNC); FunctionCallRewriter applies them.
 */
interface FunctionRewriter
{
	/**
	 * Whether the operand is a call this rewriter rewrites.
	 */
	boolean matches(NamedOperand function);

	Expression rewrite(NamedOperand function) throws Exception;
}
