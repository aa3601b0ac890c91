package TaldaDex;

/**
 * The name a result column is mapped to and its type name, kept with a query's results.
 */
public class ColumnMapping {
    public final String name;
    public final String type;

    public ColumnMapping(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
