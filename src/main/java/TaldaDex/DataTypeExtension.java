package TaldaDex;

/**
 * A provider's own data type naming (ConfigKey.DataTypeExtensionClass); the metadata layer uses
 * it as its DataTypeMapper.
 */
public interface DataTypeExtension extends DataTypeMapper {
}
