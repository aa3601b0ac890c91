package TaldaDex;

/**
 * How a procedure listing is built: expanded over every schema, left unfiltered, sorted.
 */
public class ProcedureOptions {
    public boolean expandSchemas;
    public boolean filtered;
    public boolean sorted;
}
