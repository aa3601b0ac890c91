package TaldaDex;

/**
 * A database of a SchemaSet: its name as clients see it and the driver's metadata of it (tables,
 * columns, procedures and their parameters).
 */
final class SchemaEntry
{
    final String schemaName;
    final MetadataApi metadata;

    SchemaEntry(String schemaName, MetadataApi metadata)
    {
        this.schemaName = schemaName;
        this.metadata = metadata;
    }
}
