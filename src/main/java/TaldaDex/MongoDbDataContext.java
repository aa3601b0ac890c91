package TaldaDex;

/**
 * The driver's session on MongoDB: the connection core with the statement factory of this
 * driver.
 */
public class MongoDbDataContext extends BaseConnection {
    @Override
    public DriverHost createDriver() {
        return new DriverHost();
    }
}
