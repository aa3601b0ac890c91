package TaldaDex;

/**
 * A SQL function of the TDS server: its name, the TDS type and JDBC type of its result, and how
 * many arguments it takes. evaluate gets the arguments (the call itself as the first one when the
 * function reads its argument expressions).
 */
abstract class TypedFunction
{
    private final String name;
    private final SqlDataType returnType;
    private final int resultType;
    private final int minArguments;
    private final int maxArguments;

    protected TypedFunction(String name, SqlDataType returnType, int resultType, int minArguments, int maxArguments)
    {
        this.name = name;
        this.returnType = returnType;
        this.resultType = resultType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public String getName()
    {
        return name;
    }

    public SqlDataType getReturnType()
    {
        return returnType;
    }

    /**
     * The JDBC type of the result.
     */
    public int getResultType()
    {
        return resultType;
    }

    public int getMinArguments()
    {
        return minArguments;
    }

    public int getMaxArguments()
    {
        return maxArguments;
    }

    public abstract Object evaluate(Object[] args) throws SqlException;
}
