package TaldaDex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the driver's schema scripts: a file of that name in the Location directory comes first,
 * then the script built into the driver (RsbTableCatalog). readItems gives one row per attr
 * declaration of the script's info block, with the declaration's attributes as cells.
 */
public class RsdReader {
    protected final BaseConnection connection;
    private final SchemaFileLocator locator;

    /**
     * @param location the directory to search; null means the connection's Location
     */
    public RsdReader(BaseConnection connection, String location) {
        this.connection = connection;
        this.locator = new SchemaFileLocator(connection, location);
    }

    /**
     * The script of that name, or null when neither Location nor the driver has it.
     */
    public RsdDocument loadScript(String fileName) throws Exception {
        File file = locator.find(fileName);
        if (file != null)
            return RsdDocument.parse(fileName, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        String text = RsbTableCatalog.forMongoDB().getTable(fileName);
        return text != null ? RsdDocument.parse(fileName, text) : null;
    }

    public List<ItemWriter> readItems(RsdDocument document) throws Exception {
        return readItems(document, "");
    }

    /**
     * One row per attr declaration; each attribute becomes a cell named prefix + attribute name.
     */
    protected List<ItemWriter> readItems(RsdDocument document, String prefix) throws Exception {
        List<ItemWriter> rows = new ArrayList<ItemWriter>();
        for (RsdDocument.Declaration d : document.getDeclarations()) {
            if (!"attr".equals(d.getKind()))
                continue;
            ItemWriter row = RowFactory.create();
            for (Map.Entry<String, String> a : d.getAttributes().entrySet())
                row.set(prefix + a.getKey(), a.getValue());
            rows.add(row);
        }
        return rows;
    }
}
