package TaldaDex;

/**
 * The provider's connection properties as a sys_connection_props table, built from the flat
 * description list of MongoDbProvider (ten cells per property, in the table's column order).
 */
public class ConnectionPropertyList extends PropertyTable {
    public ConnectionPropertyList(String[] cells) {
        super(cells);
    }
}
