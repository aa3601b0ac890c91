package TaldaDex;

/**
 * Push-down analysis of a query on a mapped child table, which runs as an aggregation over the
 * table's source collection: its own filters, columns and ordering can be pushed, but a join can
 * be run there only when it joins the child to its parent table.
 */
public class ChildTableAnalyzer extends PushdownAnalyzer {
    @Override
    protected boolean visitJoin(JoinSpec join) {
        QueryDefinition joined = join.getTable();
        if (joined != null && joined.getParentReference() != null)
            return true;
        setPushdownLevel(PushdownLevel.Partial);
        addUnsupported(join);
        return false;
    }
}
