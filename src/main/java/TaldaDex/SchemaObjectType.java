package TaldaDex;

/**
 * The kinds of schema objects a table listing asks for: tables or views.
 */
public enum SchemaObjectType {
    ST_TABLE,
    ST_VIEW
}
