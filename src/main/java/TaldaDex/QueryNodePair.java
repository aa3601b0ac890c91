/*
 * Immutable pair of a query node and an operand expression; both are set once in the constructor
 * without checks, so either may be null.
 */
package TaldaDex;

public final class QueryNodePair {
   private final QueryNode expression;
   private final Expression operand;

   public QueryNodePair(QueryNode expression, Expression operand) {
      this.expression = expression;
      this.operand = operand;
   }

   public QueryNode getExpression() {
      return this.expression;
   }

   public Expression getOperand() {
      return this.operand;
   }
}
