package TaldaDex;

import java.util.List;

/**
 * Descriptor of a procedure parameter: position, direction (a
 * DatabaseMetaData.procedureColumn* code), owning procedure, name, type (name and
 * java.sql.Types code, length, precision, scale, radix), nullability, remarks, default value and
 * extended information as a flat name/value list.
 */
public class ProcParamInfo {
    private final int position;
    private final int direction;
    private final String catalog;
    private final String schema;
    private final String procedureName;
    private final String parameterName;
    private final String typeName;
    private final int dataType;
    private final int length;
    private final int precision;
    private final int scale;
    private final int radix;
    private final boolean nullable;
    private final String remarks;
    private final String defaultValue;
    private final List<?> extendedInfo;

    public ProcParamInfo(int position, int direction, String catalog, String schema, String procedureName,
            String parameterName, String typeName, int dataType, int length, int precision, int scale, int radix,
            boolean nullable, String remarks, String defaultValue, List<?> extendedInfo) {
        this.position = position;
        this.direction = direction;
        this.catalog = catalog;
        this.schema = schema;
        this.procedureName = procedureName;
        this.parameterName = parameterName;
        this.typeName = typeName;
        this.dataType = dataType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.radix = radix;
        this.nullable = nullable;
        this.remarks = remarks;
        this.defaultValue = defaultValue;
        this.extendedInfo = extendedInfo;
    }

    /**
     * A copy with the given values; the extended information is kept.
     */
    public static ProcParamInfo copyWith(ProcParamInfo info, int position, int direction, String catalog,
            String schema, String procedureName, String parameterName, String typeName, int dataType, int length,
            int precision, int scale, int radix, boolean nullable, String remarks, String defaultValue) {
        return new ProcParamInfo(position, direction, catalog, schema, procedureName, parameterName, typeName,
                dataType, length, precision, scale, radix, nullable, remarks, defaultValue, info.extendedInfo);
    }

    public int getPosition() {
        return position;
    }

    public int getOrdinal() {
        return position;
    }

    public int getDirection() {
        return direction;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getName() {
        return parameterName;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * The type name, or the JDBC name of the type code when the parameter has none.
     */
    public String getDataTypeName() {
        return typeName != null ? typeName : SqlTypes.getTypeName(dataType);
    }

    public int getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getRadix() {
        return radix;
    }

    public boolean isNullable() {
        return nullable;
    }

    /**
     * An input parameter that takes no null and has no default must be given.
     */
    public boolean isRequired() {
        return !nullable && defaultValue == null
                && direction != java.sql.DatabaseMetaData.procedureColumnOut
                && direction != java.sql.DatabaseMetaData.procedureColumnReturn
                && direction != java.sql.DatabaseMetaData.procedureColumnResult;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDescription() {
        return remarks;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<?> getExtendedInfo() {
        return extendedInfo;
    }

    public String getProperty(String propertyName) {
        return TableMeta.findProperty(extendedInfo, propertyName);
    }
}
