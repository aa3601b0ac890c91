package TaldaDex;

/**
 * How a procedure parameter listing is built: expanded over every procedure, left unfiltered,
 * with parameters of every direction.
 */
public class ProcParamOptions {
    public boolean expandProcedures;
    public boolean filtered;
    public boolean allDirections;
}
