package TaldaDex;

import java.util.Comparator;

/**
 * A listing of procedure parameters, filtered on CatalogName, SchemaName, ProcedureName,
 * ColumnName (the parameter name) and Direction, and sorted by procedure and position.
 */
public class ProcParamList extends MetadataList<ProcParamInfo> {
    public ProcParamList() {
    }

    public ProcParamList(ProcParamInfo[] parameters) {
        addAll(parameters);
    }

    @Override
    protected String fieldOf(ProcParamInfo p, String fieldName) {
        if ("CatalogName".equalsIgnoreCase(fieldName))
            return p.getCatalog();
        if ("SchemaName".equalsIgnoreCase(fieldName))
            return p.getSchema();
        if ("ProcedureName".equalsIgnoreCase(fieldName))
            return p.getProcedureName();
        if ("ColumnName".equalsIgnoreCase(fieldName) || "ParameterName".equalsIgnoreCase(fieldName))
            return p.getParameterName();
        if ("Direction".equalsIgnoreCase(fieldName))
            return String.valueOf(p.getDirection());
        return p.getProperty(fieldName);
    }

    @Override
    protected String keyOf(ProcParamInfo p) {
        return key(p.getCatalog(), p.getSchema(), p.getProcedureName(), p.getParameterName());
    }

    @Override
    protected Comparator<ProcParamInfo> order() {
        return (a, b) -> {
            int c = compareFields(a, b, "CatalogName", "SchemaName", "ProcedureName");
            if (c == 0)
                c = Integer.compare(a.getPosition(), b.getPosition());
            return c;
        };
    }

    @Override
    protected ProcParamInfo[] newArray(int size) {
        return new ProcParamInfo[size];
    }

    public String getName(int index) {
        return get(index).getParameterName();
    }

    public String getParameterName(int index) {
        return get(index).getParameterName();
    }

    /** The parameter's DatabaseMetaData.procedureColumn* code. */
    public int getDirection(int index) {
        return get(index).getDirection();
    }

    public String getProcedureName(int index) {
        return get(index).getProcedureName();
    }

    public int getOrdinal(int index) {
        return get(index).getOrdinal();
    }

    public String getDataTypeName(int index) {
        return get(index).getDataTypeName();
    }

    public int getScale(int index) {
        return get(index).getScale();
    }
}
