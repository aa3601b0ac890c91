package TaldaDex;

/**
 * Implements the <code>RADIANS</code> SQL function.
 */
public class RadiansFunction extends SqlFunction {

    /**
     * Creates a new RadiansFunction object.
     */
    public RadiansFunction() {
        super("RADIANS", java.sql.Types.DOUBLE, 1, 1);
    }

    /*
     * (non-Javadoc)
     * @see SqlFunction#evaluate(java.lang.Object[])
     */
    @Override
    public Object evaluate(Object[] args) throws Exception {
        validateArguments(args);

        if (isNull(args[0]))
            return ( null );

        double degrees = converter.toDouble(args[0], 0.0);

        // The constant is pi / 180.
        return(degrees * 0.017453292519943295);
    }
}
