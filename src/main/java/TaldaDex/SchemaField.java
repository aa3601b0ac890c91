package TaldaDex;

/**
 * A column a table's schema mapping declares: its name, the path it reads in the source
 * documents, the nested reference it follows (or null) and the query it reads from (or null for
 * the mapping's own source).
 */
public interface SchemaField {
    String getName();

    String getPath();

    NestedReference getNested();

    QueryDefinition getQuery();
}
