package TaldaDex;

import java.util.List;

/**
 * Descriptor of a stored procedure: catalog, schema, name, remarks, its type (a
 * DatabaseMetaData.procedure* code; procedureReturnsResult is reported as a FUNCTION) and
 * extended information as a flat name/value list.
 */
public class ProcedureInfo {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String remarks;
    private final int procedureType;
    private final List<?> extendedInfo;

    public ProcedureInfo(String catalog, String schema, String name, String remarks, int procedureType,
            List<?> extendedInfo) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.remarks = remarks;
        this.procedureType = procedureType;
        this.extendedInfo = extendedInfo;
    }

    public static ProcedureInfo copyWith(ProcedureInfo info, String catalog, String schema, String name,
            String remarks, int procedureType, List<?> extendedInfo) {
        return new ProcedureInfo(catalog, schema, name, remarks, procedureType, extendedInfo);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getProcedureName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDescription() {
        return remarks;
    }

    public int getProcedureType() {
        return procedureType;
    }

    /**
     * "FUNCTION" for a procedure that returns a result, otherwise "PROCEDURE".
     */
    public String getType() {
        return procedureType == java.sql.DatabaseMetaData.procedureReturnsResult ? "FUNCTION" : "PROCEDURE";
    }

    public List<?> getExtendedInfo() {
        return extendedInfo;
    }

    public String getProperty(String propertyName) {
        return TableMeta.findProperty(extendedInfo, propertyName);
    }
}
