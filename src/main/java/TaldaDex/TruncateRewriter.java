package TaldaDex;

final class TruncateRewriter implements FunctionRewriter {

  private static final String KEYWORD = "TRUNCATE";

  @Override
  public SqlNode rewrite(SqlExpression expr) throws Exception {
    // Any expression not named TRUNCATE, compared case-insensitively, passes through untouched.
    if (!Strings.equalsIgnoreCase(KEYWORD, expr.getName())) return expr;
    SqlFunctionCall call = (SqlFunctionCall) expr;
    if (expr.isQualified()) {
      // Keeps the qualifier and the argument list as they are; only the function name changes to
      // TRUNC.
      return new SqlFunctionCall("TRUNC", call.getQualifier(), call.getArguments());
    }
    return new SqlFunctionCall("TRUNC", call.getArguments());
  }

  @Override
  public boolean matches(SqlExpression expr) {
    if (!(expr instanceof SqlFunctionCall)) return false;
    SqlFunctionCall call = (SqlFunctionCall) expr;
    // Only the two-argument form is rewritten; TRUNCATE with any other argument count is left
    // alone.
    return Strings.equalsIgnoreCase(KEYWORD, call.getName()) && 2 == call.getArguments().size();
  }
}
