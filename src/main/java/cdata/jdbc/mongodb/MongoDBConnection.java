package cdata.jdbc.mongodb;

import TaldaDex.ConnectionConfig;
import TaldaDex.JdbcConnection;
import TaldaDex.MongoDbDataContext;

import java.sql.SQLException;

/**
 * The driver's java.sql.Connection: a session on MongoDB opened with the connection's settings.
 */
public class MongoDBConnection extends JdbcConnection {
    public MongoDBConnection(ConnectionConfig config) throws SQLException {
        super(new MongoDbDataContext(), config);
    }
}
