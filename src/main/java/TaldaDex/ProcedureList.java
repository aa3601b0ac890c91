package TaldaDex;

import java.util.Comparator;

/**
 * A listing of stored procedures, filtered on CatalogName, SchemaName and ProcedureName and
 * sorted by catalog, schema and name.
 */
public class ProcedureList extends MetadataList<ProcedureInfo> {
    public ProcedureList() {
    }

    public ProcedureList(ProcedureInfo[] procedures) {
        addAll(procedures);
    }

    @Override
    protected String fieldOf(ProcedureInfo p, String fieldName) {
        if ("CatalogName".equalsIgnoreCase(fieldName))
            return p.getCatalog();
        if ("SchemaName".equalsIgnoreCase(fieldName))
            return p.getSchema();
        if ("ProcedureName".equalsIgnoreCase(fieldName))
            return p.getProcedureName();
        return p.getProperty(fieldName);
    }

    @Override
    protected String keyOf(ProcedureInfo p) {
        return key(p.getCatalog(), p.getSchema(), p.getProcedureName());
    }

    @Override
    protected Comparator<ProcedureInfo> order() {
        return (a, b) -> compareFields(a, b, "CatalogName", "SchemaName", "ProcedureName");
    }

    @Override
    protected ProcedureInfo[] newArray(int size) {
        return new ProcedureInfo[size];
    }

    public String getName(int index) {
        return get(index).getName();
    }
}
