package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Resolves the select list of a query on a system table against the table's columns: each
 * column reference is bound to its definition (an unknown column is an error), * stands for all
 * of the table's columns, and any other expression becomes a computed column. The result columns
 * are kept in select order, under their aliases, with the table column each one reads (null for
 * a computed column).
 */
public class MetadataQueryResolver {
    private final ConnectionContext connection;
    private final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
    private final List<String> sourceNames = new ArrayList<String>();
    private final List<Expression> expressions = new ArrayList<Expression>();

    public MetadataQueryResolver(ConnectionContext connection) {
        this.connection = connection;
    }

    /**
     * definitions maps each lower-cased table name of the query to its ColumnTable.
     */
    public void resolve(SqlStatement statement, Hashtable definitions) throws Exception {
        columns.clear();
        sourceNames.clear();
        expressions.clear();
        ObjectRefStatement select = statement.getSelect();
        if (select == null)
            return;
        QueryDefinition from = select.getTable();
        ColumnTable table = from == null || from.getTableName() == null ? null
                : (ColumnTable) definitions.get(from.getTableName().toLowerCase());
        if (table == null)
            return;
        for (Expression e : select.getFields()) {
            if (e instanceof WildcardExpression) {
                for (ColumnDefinition cd : table.getColumns())
                    add(cd, cd.getColumnName(), cd.getColumnName(), e);
            } else if (e instanceof ColumnReference) {
                String name = ((ColumnReference) e).getColumnName();
                int index = table.indexOf(name, null);
                if (index < 0)
                    throw new JsonException("MetadataQuery", ErrorFactory.format(
                            "The column [{0}] does not exist in table [{1}].", new Object[] { name, from.getTableName() }));
                ColumnDefinition cd = table.getColumn(index);
                e.setBinding(new ColumnBinding(cd));
                String alias = e.getAlias();
                add(cd, alias != null ? alias : cd.getColumnName(), cd.getColumnName(), e);
            } else {
                String alias = e.getAlias() != null ? e.getAlias() : e.toSql();
                int type = e.getResultType() == java.sql.Types.OTHER ? java.sql.Types.VARCHAR : e.getResultType();
                add(new ColumnDefinition(alias, type, SqlTypes.defaultLength(type)), alias, null, e);
            }
        }
    }

    private void add(ColumnDefinition cd, String name, String sourceName, Expression e) {
        columns.add(ColumnDefinition.copyWith(cd, columns.size(), cd.getCatalog(), cd.getSchema(), cd.getTableName(),
                cd.getBaseTableName(), name, cd.getBaseColumnName(), cd.getTypeName(), cd.getDataType(),
                cd.getColumnSize(), cd.getPrecision(), cd.getScale(), cd.isAutoIncrement(), cd.isReadOnly(),
                cd.isHidden(), cd.isNullable(), cd.isUnique(), cd.isPrimaryKey(), cd.isForeignKey(),
                cd.getDescription(), cd.getReference()));
        sourceNames.add(sourceName);
        expressions.add(e);
    }

    /**
     * The result columns in select order.
     */
    public ColumnDefinition[] getColumns() {
        return columns.toArray(new ColumnDefinition[columns.size()]);
    }

    /**
     * For each result column, the table column it reads, or null when it is computed.
     */
    public String[] getSourceNames() {
        return sourceNames.toArray(new String[sourceNames.size()]);
    }

    /**
     * For each result column, the select-list expression it comes from.
     */
    public Expression[] getExpressions() {
        return expressions.toArray(new Expression[expressions.size()]);
    }
}
