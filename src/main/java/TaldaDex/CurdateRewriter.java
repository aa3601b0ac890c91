/*
 * Rewrites a CURDATE call with no arguments, matched without regard to case, into CURRENT_DATE,
 * keeping the call's alias when it has one.
 */
package TaldaDex;

final class CurdateRewriter implements FunctionRewriter {
	private static final String CURDATE_NAME = "CURDATE";

	@Override
	public Expression rewrite(NamedOperand func) throws Exception {
		// The cast relies on matches having accepted func.
		FunctionCall function = (FunctionCall) func;
		if(func.hasAlias()) {
			return new FunctionCall("CURRENT_DATE", function.getAlias(), function.getArguments());
		}
		return new FunctionCall("CURRENT_DATE", function.getArguments());
	}

	@Override
	public boolean matches(NamedOperand func) {
		if (!(func instanceof FunctionCall)) {
			return false;
		}

		FunctionCall function = (FunctionCall)func;
		// A CURDATE call that has any arguments is not matched.
		return Strings.equalsIgnoreCase(CURDATE_NAME, function.getName()) && 0 == function.getArguments().size();
	}

}
