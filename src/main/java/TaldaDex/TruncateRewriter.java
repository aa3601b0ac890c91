package TaldaDex;

final class TruncateRewriter implements FunctionRewriter {

  private static final String KEYWORD = "TRUNCATE";

  @Override
  public Expression rewrite(NamedOperand expr) throws Exception {
    // Any expression not named TRUNCATE, compared case-insensitively, passes through untouched.
    if (!Strings.equalsIgnoreCase(KEYWORD, expr.getName())) return (Expression) expr;
    FunctionCall call = (FunctionCall) expr;
    if (expr.hasAlias()) {
      // Keeps the alias and the argument list as they are; only the function name changes to
      // TRUNC.
      return new FunctionCall("TRUNC", call.getAlias(), call.getArguments());
    }
    return new FunctionCall("TRUNC", call.getArguments());
  }

  @Override
  public boolean matches(NamedOperand expr) {
    if (!(expr instanceof FunctionCall)) return false;
    FunctionCall call = (FunctionCall) expr;
    // Only the two-argument form is rewritten; TRUNCATE with any other argument count is left
    // alone.
    return Strings.equalsIgnoreCase(KEYWORD, call.getName()) && 2 == call.getArguments().size();
  }
}
