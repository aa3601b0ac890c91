package TaldaDex;

/**
 * The SQL of Apache Derby: identifiers in double quotes, rows limited with OFFSET ... ROWS FETCH
 * FIRST ... ROWS ONLY.
 */
public class DerbyDialect extends SqlDialect {
    public DerbyDialect() {
        super("Derby", "\"", "\"");
    }

    @Override
    public String limitClause(String limit, String offset) {
        StringBuilder sb = new StringBuilder();
        if (offset != null)
            sb.append(" OFFSET ").append(offset).append(" ROWS");
        if (limit != null)
            sb.append(" FETCH FIRST ").append(limit).append(" ROWS ONLY");
        return sb.toString();
    }
}
