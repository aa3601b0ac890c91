/*
 * Gives access to a session, a column mapping, rows, and parameter lists keyed by SQL clause.
 */
package TaldaDex;

import java.util.Hashtable;
import java.util.List;

public interface ResultContext {
    QuerySession getSession();

    ColumnMapping getCache();

    List<Object> getRows();

    Hashtable<SqlClause, List<Object>> getParameters();
}
