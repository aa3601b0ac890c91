package TaldaDex;

public final class QueryNodePair {
   private final PlanNode expression;
   private final Expression operand;

   public QueryNodePair(PlanNode expression, Expression operand) {
      this.expression = expression;
      this.operand = operand;
   }

   public PlanNode getExpression() {
      return this.expression;
   }

   public Expression getOperand() {
      return this.operand;
   }
}
