package TaldaDex;

/**
 * Push-down analysis of a query on an embedded child table (documents nested in the parent
 * collection's documents): as for other child tables, and subqueries, which would have to read
 * other collections from inside the unwound documents, are left to the driver.
 */
public class EmbeddedTableAnalyzer extends ChildTableAnalyzer {
    @Override
    protected boolean visitSubquery(Expression expression) {
        setPushdownLevel(PushdownLevel.Partial);
        addUnsupported(expression);
        return false;
    }
}
