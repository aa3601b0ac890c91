package TaldaDex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * A table's schema file (table.rsd in the Location directory): an rsb:info block with one attr
 * per column (name, xs:type, columnsize, key, required, readonly, description and the column's
 * other:* properties such as other:bsonpath). write makes it from the table's columns (the work
 * of the CreateSchema procedure, and of GenerateSchemaFiles OnUse/OnStart); readColumns gives the
 * columns a file declares, which then define the table.
 */
public final class SchemaFile {
    private static final Pattern SCRIPT_NAMESPACE = Pattern.compile("xmlns:rsb=\"([^\"]*)\"");

    private SchemaFile() {
    }

    /**
     * Writes the schema file of the table from the columns the connection reports for it. With
     * no file name the file is table.rsd in the Location directory.
     *
     * @return the file written
     */
    public static File write(BaseConnection connection, String schema, String table, String fileName) throws Exception {
        if (Strings.isNullOrEmpty(table))
            throw new MetadataException(ErrorFactory.message("The table name is required to create a schema file."));
        File file = Strings.isNullOrEmpty(fileName) ? fileOf(connection, table) : new File(fileName);
        if (file == null)
            throw new MetadataException(ErrorFactory.message("The Location is required to create a schema file."));
        ColumnDefinition[] columns = connection.getColumns(null, Strings.isNullOrEmpty(schema) ? null : schema, table);
        write(table, columns, file);
        return file;
    }

    /**
     * GenerateSchemaFiles=OnUse: once a table's columns have been read from the source, its schema
     * file is written in Location. A failure is only logged.
     */
    public static void generateOnUse(BaseConnection connection, String table, ColumnDefinition[] columns) {
        if (!isGenerating(connection, "OnUse") || Strings.isNullOrEmpty(table))
            return;
        try {
            File file = fileOf(connection, table);
            if (file != null)
                write(table, columns, file);
        } catch (Exception e) {
            connection.logInfo(Strings.errorMessage(e), 1);
        }
    }

    /**
     * GenerateSchemaFiles=OnStart: when the connection opens, a schema file is written in Location
     * for every table and view that has none yet. Failures are only logged.
     */
    public static void generateOnStart(BaseConnection connection) {
        if (!isGenerating(connection, "OnStart"))
            return;
        List<TableMeta> objects = new ArrayList<TableMeta>();
        try {
            Collections.addAll(objects, connection.getTables(null, null, null));
            Collections.addAll(objects, connection.getViews(null, null, null));
        } catch (Exception e) {
            connection.logInfo(Strings.errorMessage(e), 1);
        }
        for (TableMeta t : objects) {
            try {
                if (new SchemaFileLocator(connection, null).find(t.getName() + ConfigKeys.rsdExtension) != null)
                    continue;
                File file = fileOf(connection, t.getName());
                if (file != null)
                    write(t.getName(), connection.getColumns(t.getCatalog(), t.getSchema(), t.getName()), file);
            } catch (Exception e) {
                connection.logInfo(Strings.errorMessage(e), 1);
            }
        }
    }

    /**
     * Whether GenerateSchemaFiles asks for that moment; the internal _ignore_generateschemafiles
     * switch turns generation off.
     */
    private static boolean isGenerating(BaseConnection connection, String when) {
        return when.equalsIgnoreCase(connection.getProperty("GenerateSchemaFiles"))
                && !connection.getBooleanProperty("_ignore_generateschemafiles", false);
    }

    private static File fileOf(BaseConnection connection, String table) {
        String location = connection.getLocation();
        return Strings.isNullOrEmpty(location) ? null : new File(location, table + ConfigKeys.rsdExtension);
    }

    private static void write(String table, ColumnDefinition[] columns, File file) throws Exception {
        // Written as the driver's built-in scripts are: the xs: and other: prefixes are not
        // declared, which the script reader does not need.
        StringBuilder xml = new StringBuilder();
        xml.append("<rsb:script xmlns:rsb=\"").append(escape(scriptNamespace())).append("\">\n");
        xml.append("  <rsb:info title=\"").append(escape(table)).append("\" description=\"\">\n");
        for (ColumnDefinition c : columns) {
            xml.append("    <attr name=\"").append(escape(c.getColumnName())).append('"');
            attribute(xml, "xs:type", typeNameOf(c.getDataType()));
            attribute(xml, "columnsize", String.valueOf(c.getColumnSize()));
            if (c.isPrimaryKey())
                attribute(xml, "key", "true");
            if (!c.isNullable())
                attribute(xml, "required", "true");
            if (c.isReadOnly())
                attribute(xml, "readonly", "true");
            if (!Strings.isNullOrEmpty(c.getDescription()))
                attribute(xml, "description", c.getDescription());
            for (Map.Entry<String, String> p : c.getProperties().entrySet()) {
                if (p.getKey().startsWith("other:") && p.getValue() != null)
                    attribute(xml, p.getKey(), p.getValue());
            }
            xml.append(" />\n");
        }
        xml.append("  </rsb:info>\n");
        xml.append("</rsb:script>\n");

        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs())
            throw new MetadataException(ErrorFactory.format("The folder [{0}] could not be created.", new Object[] { dir }));
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The columns the table's schema file in Location declares, named for the given catalog,
     * schema and table; null when Location has no schema file for the table.
     */
    public static ColumnDefinition[] readColumns(BaseConnection connection, String catalog, String schema, String table)
            throws Exception {
        if (Strings.isNullOrEmpty(table))
            return null;
        File file = new SchemaFileLocator(connection, null).find(table + ConfigKeys.rsdExtension);
        if (file == null)
            return null;
        RsdReader reader = new RsdReader(connection, null);
        List<ItemWriter> rows = reader.readItems(reader.loadScript(file.getName()));
        ColumnSet declared = DateConstants.toColumnSet(rows, connection);
        ColumnDefinition[] columns = new ColumnDefinition[declared.size()];
        for (int i = 0; i < columns.length; i++) {
            ColumnDefinition c = declared.get(i);
            columns[i] = ColumnDefinition.copyWith(c, c.getOrdinal(), catalog, schema, table, table, c.getColumnName(),
                    c.getBaseColumnName(), c.getTypeName(), c.getDataType(), c.getColumnSize(), c.getPrecision(),
                    c.getScale(), c.isAutoIncrement(), c.isReadOnly(), c.isHidden(), c.isNullable(), c.isUnique(),
                    c.isPrimaryKey(), c.isForeignKey(), c.getDescription(), c.getReference());
        }
        return columns;
    }

    private static void attribute(StringBuilder xml, String name, String value) {
        xml.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (ch < 0x20)
                        sb.append("&#").append((int) ch).append(';');
                    else
                        sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * The driver's type name of a column type; a type the driver has no name for is kept as text.
     */
    private static String typeNameOf(int dataType) {
        try {
            return SqlTypeNames.nameOf(dataType);
        } catch (ConversionException e) {
            return "string";
        }
    }

    /**
     * The namespace of the driver's scripts, as its built-in scripts declare it.
     */
    private static String scriptNamespace() throws Exception {
        Matcher m = SCRIPT_NAMESPACE.matcher(RsbTableCatalog.forMongoDB().getTable("SYS_TABLES.RSD"));
        return m.find() ? m.group(1) : "";
    }
}
