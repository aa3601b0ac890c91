package TaldaDex;

/**
 * What the driver knows about SQL function names: the column functions are the aggregates over a
 * column (SUM, AVG, MIN, MAX, COUNT, COUNT_DISTINCT) that the driver defaults list among the
 * ServerSideFunctions, i.e. that MongoDB computes itself.
 */
public class FunctionCatalog {
    private static final String[] COLUMN_FUNCTIONS = { "SUM", "AVG", "MIN", "MAX", "COUNT", "COUNT_DISTINCT" };

    public static boolean isColumnFunction(String name) {
        if (name == null)
            return false;
        boolean aggregate = false;
        for (String f : COLUMN_FUNCTIONS) {
            if (f.equalsIgnoreCase(name))
                aggregate = true;
        }
        return aggregate && new ProviderFunctionFilter().accepts(name);
    }
}
