/*
 * Resolves column references in a parsed query against one table schema. The first constructor
 * builds that schema from column metadata items, giving each column its base column name. The
 * second constructor takes a ready TableSchema. Only visitColumn acts: it attaches a resolved
 * column, or a generic text column when the name is not in the schema. getTableMap exposes the
 * schema under the lower-cased table name.
 */
package TaldaDex;

import java.util.Hashtable;
import java.util.List;

class MetadataSchema implements SchemaResolver {
    private List<ItemWriter> colMd;
    private String tableName;
    protected TableSchema sch;

    /**
     * When arrMetaData is null, sch stays null and the stored table name is null rather than the
     * tableName argument, since sTn is never set.
     */
    public MetadataSchema(BaseConnection conn, String tableName, List<ItemWriter> colMd, List<ItemWriter> arrMetaData) throws ConversionException {
        this.colMd = colMd;
        String sTn = null;
        if (arrMetaData != null) {
            // The loop below reads index 0 first and stops at the first non-null TableName. An
            // empty string also stops it, and the check that follows then replaces it with the
            // tableName argument.
            int i;
            // first table name reported by the column metadata
            for(i = 0; i < arrMetaData.size() && sTn == null; sTn = arrMetaData.get(i).getProperty("TableName"), i++) {
            }

            if (Strings.isNullOrEmpty(sTn)) {
                sTn = tableName;
            }

            ScriptConnection sc = new ScriptConnection(conn, null);
            ColumnDefinition[] colDefs = sc.buildColumns(sTn, arrMetaData, false);
            ColumnDefinition[] colWithBaseNames = new ColumnDefinition[colDefs.length];

            // arrMetaData is indexed by the same position as colDefs, so the built columns must
            // line up one-to-one with the metadata items.
            for(i = 0; i < colDefs.length; ++i) {
                ColumnDefinition cd = colDefs[i];
                // Without a BaseColumnName property, the built column's own name is used as the
                // base name.
                String bsColName = arrMetaData.get(i).getProperty("BaseColumnName");
                if (bsColName == null) {
                    bsColName = cd.getColumnName();
                }

                // The column's table name is passed for both the table and base-table positions.
                ColumnDefinition nwCol = ComputedColumn.derive(i, cd.getTableName(), cd.getTableName(), bsColName, cd.getColumnName(), cd);
                colWithBaseNames[i] = nwCol;
            }

            this.sch = new TableSchema(colWithBaseNames);
        }

        this.tableName = sTn;
    }

    public MetadataSchema(String tableName, List<ItemWriter> colMd, TableSchema sch) throws JsonException {
        this.colMd = colMd;
        String tName = null;
        // Takes the table name of the first column. An empty schema, or a blank first name, falls
        // back to the tableName argument.
        if (sch.getColumnCount() > 0) {
            tName = sch.getTableName(0);
        }

        if (Strings.isNullOrEmpty(tName)) {
            tName = tableName;
        }

        this.sch = sch;
        this.tableName = tName;
    }

    public TableSchema getSchema() {
        return this.sch;
    }

    /**
     * The map has a single entry keyed by the lower-cased table name, or no entries when there is
     * no table name.
     */
    public Hashtable<String, TableSchema> getTableMap() {
        Hashtable tableMap = new Hashtable();
        if (!Strings.isNullOrEmpty(this.tableName)) {
            tableMap.put(this.tableName.toLowerCase(), this.getSchema());
        }

        return tableMap;
    }

    public List<ItemWriter> getColumnDefs() {
        return this.colMd;
    }

    @Override
    public void visitQuery(QueryDefinition qryDef) throws JsonException {
    }

    @Override
    public void visitStatement(Statement st) throws JsonException {
    }

    @Override
    public void visitColumn(ColumnExpression column) throws JsonException {
        this.resolveColumn(column, this.sch);
        if (column.getResolved() == null) {
            throw ErrorFactory.create("MetadataSchemaMgr", "Unrecognized column [{0}] in query for table [{1}].", new Object[]{column.getColumnName(), ""});
        }
    }

    @Override
    public void visitExpression(SqlExpression jExpr) throws JsonException {
    }

    /**
     * Tries a match on schema, column name and table first, then on column name and table alone;
     * -1 from both means not found. A null schema skips the lookup and goes straight to the
     * fallback.
     */
    private void resolveColumn(ColumnExpression column, TableSchema sch) throws JsonException {
        String colName = column.getColumnName();
        String tbl = column.getTableName();
        String schemaName = column.getSchemaName();
        ColumnDefinition cd = null;
        if (sch != null) {
            int colIx = sch.findColumn(schemaName, colName, tbl);
            if (colIx == -1) {
                colIx = sch.findColumnByName(colName, tbl);
            }

            if (colIx > -1) {
                cd = sch.getColumn(colIx);
            }
        }

        if (cd != null) {
            column.setResolved(this.buildColumn(colName, tbl, cd));
        } else {
            // unknown column: fall back to a generic text column
            ComputedColumn cd1 = new ComputedColumn(-1, "", "", "", "", colName, column.getTableName(), 12, 0, 2000, 0, 0, false, false, false, true, true, false, false, null, null, null);
            column.setResolved(new ResolvedColumn(cd1));
        }
    }

    /**
     * Derives a column from the schema definition, keeping its ordinal, table and base table but
     * using the name and table as written in the query. The native type is then copied onto the
     * resolved column.
     */
    private ResolvedColumn buildColumn(String colName, String tName, ColumnDefinition cd) throws JsonException {
        ComputedColumn oCd = ComputedColumn.derive(cd.getOrdinal(), cd.getTableName(), cd.getBaseTableName(), colName, tName, cd);
        ResolvedColumn resolved = new ResolvedColumn(oCd);
        resolved.nativeType = cd.getNativeType();
        return resolved;
    }
}
