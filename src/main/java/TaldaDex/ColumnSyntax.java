package TaldaDex;

/**
 * The column syntax of a SQL dialect: how the actions of ALTER TABLE are written and read back.
 * This base writes and reads the standard forms:
 * ADD column, DROP COLUMN name, ALTER COLUMN name SET DATA TYPE type, RENAME COLUMN a TO b.
 */
public class ColumnSyntax {
    private static final Keyword KEYWORD = Keyword.DEFAULT;

    public static final ColumnSyntax TSQL = new ColumnSyntax(false);
    public static final ColumnSyntax MYSQL = new ColumnSyntax(true);

    private final boolean doubleQuotedStrings;

    protected ColumnSyntax() {
        this(false);
    }

    private ColumnSyntax(boolean doubleQuotedStrings) {
        this.doubleQuotedStrings = doubleQuotedStrings;
    }

    /**
     * Whether the dialect writes strings in double quotes (MySQL) rather than identifiers.
     */
    public boolean hasDoubleQuotedStrings() {
        return doubleQuotedStrings;
    }

    public String formatAlterSpec(AlterSpec alterAction) throws Exception {
        if (alterAction instanceof RenameColumnClause) {
            RenameColumnClause r = (RenameColumnClause) alterAction;
            return " RENAME COLUMN " + KEYWORD.quote(r.getCurrent().getName()) + " TO " + KEYWORD.quote(r.getNext().getName());
        }
        if (alterAction instanceof ColumnAlterSpec) {
            ColumnAlterSpec action = (ColumnAlterSpec) alterAction;
            StringBuilder sb = new StringBuilder();
            for (Object item : action.getColumns()) {
                ColumnInfo2 column = (ColumnInfo2) item;
                if (sb.length() > 0)
                    sb.append(',');
                switch (action.getAction()) {
                    case ADD_COLUMN:
                        sb.append(" ADD").append(ColumnFormatter.format(column, KEYWORD));
                        break;
                    case DROP_COLUMN:
                        sb.append(" DROP COLUMN ").append(KEYWORD.quote(column.name));
                        break;
                    case ALTER_COLUMN:
                        sb.append(" ALTER COLUMN ").append(KEYWORD.quote(column.name)).append(" SET DATA TYPE ")
                                .append(ColumnFormatter.typeText(column));
                        break;
                    default:
                        throw new ConversionException("ColumnSyntax", "Unsupported column action " + action.getAction() + ".");
                }
            }
            return sb.toString();
        }
        throw new ConversionException("ColumnSyntax", "Unsupported alter action.");
    }

    public AlterSpec parseAlterSpec(SqlTokenReader reader) throws Exception {
        SqlToken token = reader.next();
        if (token.equals("ADD")) {
            reader.accept("COLUMN");
            ItemList<ColumnInfo2> columns = new ItemList<ColumnInfo2>();
            columns.add(parseColumn(reader));
            return new AddColumnSpec(columns, false, false);
        }
        if (token.equals("DROP")) {
            reader.accept("COLUMN");
            ColumnSpecList columns = new ColumnSpecList();
            ColumnInfo2 spec = new ColumnInfo2();
            spec.name = reader.name();
            columns.add(spec);
            return new DropColumnClause(columns, reader.accept("CASCADE"));
        }
        if (token.equals("ALTER")) {
            reader.accept("COLUMN");
            String name = reader.name();
            if (reader.accept("SET"))
                reader.expect("DATA");
            reader.expect("TYPE");
            ColumnInfo2 spec = parseType(reader);
            spec.name = name;
            ColumnSpecList columns = new ColumnSpecList();
            columns.add(spec);
            return new ChangeTypeClause(columns);
        }
        if (token.equals("RENAME")) {
            reader.expect("COLUMN");
            ColumnRef current = new ColumnRef(reader.name());
            reader.expect("TO");
            return new RenameColumnClause(current, new ColumnRef(reader.name()));
        }
        throw reader.error("Unsupported alter action '" + token + "'");
    }

    /**
     * A column definition: name type[(length[, scale])] [NOT NULL] [PRIMARY KEY].
     */
    public ColumnInfo2 parseColumn(SqlTokenReader reader) throws Exception {
        String name = reader.name();
        ColumnInfo2 spec = parseType(reader);
        spec.name = name;
        while (true) {
            if (reader.accept("NOT")) {
                reader.expect("NULL");
                spec.nullable = false;
            } else if (reader.accept("NULL")) {
                spec.nullable = true;
            } else if (reader.accept("PRIMARY")) {
                reader.expect("KEY");
                spec.primaryKey = true;
                spec.keyed = true;
                spec.nullable = false;
            } else
                return spec;
        }
    }

    private ColumnInfo2 parseType(SqlTokenReader reader) throws Exception {
        ColumnInfo2 spec = new ColumnInfo2();
        spec.typeName = reader.name();
        if (reader.accept("(")) {
            spec.length = reader.next().getText();
            if (reader.accept(","))
                spec.scale = reader.next().getText();
            reader.expect(")");
        }
        return spec;
    }
}
