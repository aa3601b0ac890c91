package TaldaDex;

/**
 * The table list BaseConnection builds a metadata answer in: rows are added, looked up by name,
 * replaced, filtered and sorted.
 */
public class ResultList extends TableList {
    public ResultList() {
    }

    public ResultList(TableMeta[] tables) {
        super(tables);
    }

    /**
     * Position of the table with this catalog, schema and name (compared without case), or -1.
     */
    public int indexOf(String catalog, String schema, String tableName) {
        for (int i = 0; i < items.size(); i++) {
            TableMeta t = items.get(i);
            if (sameText(t.getCatalog(), catalog) && sameText(t.getSchema(), schema)
                    && sameText(t.getTableName(), tableName))
                return i;
        }
        return -1;
    }
}
