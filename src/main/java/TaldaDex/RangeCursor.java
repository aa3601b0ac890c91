/*
 * Supplies a range operator's start and end indexes from the pipe's context. That context must be
 * a RangeContext, or the cast throws ClassCastException.
 */
package TaldaDex;

public class RangeCursor extends RangeOperator {
    public RangeCursor(ConnectionContext ctx, ExpressionNode node, OperatorArgs args) {
        super(ctx, node, args);
    }

    @Override
    protected int getStart(Pipe<ConnectionContext> pipe) {
        RangeContext ctx = (RangeContext) pipe.getContext();
        return ctx.getStartIndex();
    }

    @Override
    protected int getEnd(Pipe<ConnectionContext> pipe) {
        RangeContext ctx = (RangeContext) pipe.getContext();
        return ctx.getEndIndex();
    }
}
