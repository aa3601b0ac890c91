package TaldaDex;

/**
 * How a table or view listing is built: expanded over every schema, left unfiltered (repeated rows
 * dropped), sorted.
 */
public class TableOptions {
    public boolean expandSchemas;
    public boolean filtered;
    public boolean sorted;
}
