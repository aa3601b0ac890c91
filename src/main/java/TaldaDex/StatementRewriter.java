package TaldaDex;

import java.util.Hashtable;

/**
 * Spells the names a statement uses the way the cache database spells its tables' columns (the
 * cache keeps names in quotes, so their case matters there).
 */
final class StatementRewriter {
    private StatementRewriter() {
    }

    /**
     * The statement with each quoted name that matches a column of the command's tables (ignoring
     * case) spelled as the column is; the same statement when nothing changes.
     */
    public static SqlStatement rewrite(SqlStatement statement, CacheStatement command) throws Exception {
        Hashtable<String, ColumnMap> tables = command.getParams();
        String sql = statement.getSql();
        StringBuilder out = new StringBuilder();
        int copied = 0;
        SqlTokenizer tokens = new SqlTokenizer(sql);
        for (SqlTokenizer.Token t = tokens.nextToken(); t.kind != SqlTokenizer.Kind.END; t = tokens.nextToken()) {
            if (t.kind != SqlTokenizer.Kind.QUOTED_IDENTIFIER)
                continue;
            String spelled = null;
            for (ColumnMap columns : tables.values()) {
                ColumnDefinition c = columns.get(t.text);
                if (c != null)
                    spelled = c.getName();
            }
            int start = t.position + 1;
            if (spelled != null && !spelled.equals(t.text) && sql.regionMatches(start, t.text, 0, t.text.length())) {
                out.append(sql, copied, start).append(spelled);
                copied = start + t.text.length();
            }
        }
        if (copied == 0)
            return statement;
        out.append(sql.substring(copied));
        return SqlStatement.parse(out.toString());
    }
}
