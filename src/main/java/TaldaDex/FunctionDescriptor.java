package TaldaDex;

/**
 * Describes a SQL function known to the driver: its name, the java.sql.Types code of its result,
 * and how many arguments it takes.
 */
public class FunctionDescriptor {
    private final String name;
    private final int resultType;
    private final int minArguments;
    private final int maxArguments;

    public FunctionDescriptor(String name, int resultType, int minArguments, int maxArguments) {
        this.name = name;
        this.resultType = resultType;
        this.minArguments = minArguments;
        this.maxArguments = maxArguments;
    }

    public String getName() {
        return name;
    }

    public int getResultType() {
        return resultType;
    }

    /**
     * Whether a call with that many arguments fits this function.
     */
    public boolean accepts(int argumentCount) {
        return argumentCount >= minArguments && argumentCount <= maxArguments;
    }
}
