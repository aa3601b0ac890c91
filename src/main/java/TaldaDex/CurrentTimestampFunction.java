package TaldaDex;

/**
 * Implements the <code>CURRENT_TIMESTAMP</code> SQL function: the date and time now.
 */
public class CurrentTimestampFunction extends SqlFunction {

    public CurrentTimestampFunction() {
        super("CURRENT_TIMESTAMP", java.sql.Types.TIMESTAMP, 0, 0);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        validateArguments(args);
        return DateValue.now();
    }
}
