package TaldaDex;

/**
 * Implements the <code>YEAR</code> SQL function: the year of a date.
 */
public class YearFunction extends SqlFunction {

    public YearFunction() {
        super("YEAR", java.sql.Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(Object[] args) throws Exception {
        validateArguments(args);

        if (isNull(args[0]))
            return ( null );

        return converter.toDate(args[0], null).getYear();
    }
}
