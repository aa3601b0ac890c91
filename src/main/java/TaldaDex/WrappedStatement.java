package TaldaDex;

/**
 * The REPLICATE statement of one chunk: the target cache table and the query (or GETDELETED
 * query) whose rows go into it, written as REPLICATE [target] query.
 */
class WrappedStatement implements QueryPart {
    private final QueryPart parent;
    private ObjectName target;
    private QueryPart inner;

    public WrappedStatement(QueryPart parent) {
        this.parent = parent;
    }

    public void setTarget(ObjectName target) {
        this.target = target;
    }

    public void setInner(QueryPart inner) {
        this.inner = inner;
    }

    @Override
    public ObjectName getTable() {
        return target;
    }

    @Override
    public WrappedStatement clone() {
        WrappedStatement w = new WrappedStatement(parent);
        w.target = target;
        w.inner = inner == null ? null : inner.clone();
        return w;
    }

    @Override
    public String toSql() {
        return "REPLICATE " + target.quote('[', ']') + " " + inner.toSql();
    }
}
