package TaldaDex;

/**
 * How an index listing is built: expanded over every table, left unfiltered, sorted.
 */
public class IndexOptions {
    public boolean expandTables;
    public boolean filtered;
    public boolean sorted;
}
