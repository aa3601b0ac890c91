package TaldaDex;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * The driver's java.sql.Statement.
 */
public class JdbcStatement extends AbstractStatement implements Statement {
    public JdbcStatement(JdbcConnection conn, int type, int concurrency, int holdability) throws SQLException {
        super(conn, type, concurrency, holdability);
    }
}
