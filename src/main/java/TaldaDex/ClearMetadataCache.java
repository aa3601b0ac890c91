package TaldaDex;

/**
 * The work of the SYS_CLEARMETADATACACHE procedure: drops what the connection has cached of its
 * metadata, all of it or one kind (CacheType: All, Tables, Views, TableColumns, Procedures,
 * ProcedureParameters), for every object or the one named (Name), so that it is read from the
 * source again.
 */
public final class ClearMetadataCache {
    private ClearMetadataCache() {
    }

    public static void run(BaseConnection connection, String cacheType, String name) throws Exception {
        String object = Strings.isNullOrEmpty(name) ? null : name;
        String kind = cacheType == null ? "" : cacheType.trim();
        if (kind.isEmpty() || kind.equalsIgnoreCase("All"))
            connection.clearMetadataCache(null, object);
        else if (kind.equalsIgnoreCase("Tables"))
            connection.clearMetadataCache(MetadataCache.MetadataType.Tables, object);
        else if (kind.equalsIgnoreCase("Views"))
            connection.clearMetadataCache(MetadataCache.MetadataType.Views, object);
        else if (kind.equalsIgnoreCase("TableColumns")) {
            // A table's keys and indexes are read with its columns.
            connection.clearMetadataCache(MetadataCache.MetadataType.Columns, object);
            connection.clearMetadataCache(MetadataCache.MetadataType.Indexes, object);
        }
        else if (kind.equalsIgnoreCase("Procedures"))
            connection.clearMetadataCache(MetadataCache.MetadataType.Procedures, object);
        else if (kind.equalsIgnoreCase("ProcedureParameters"))
            connection.clearMetadataCache(MetadataCache.MetadataType.SpParameters, object);
        else
            throw new MetadataException(ErrorFactory.format("Invalid CacheType [{0}]: use All, Tables, Views, TableColumns, Procedures or ProcedureParameters.",
                    new Object[] { cacheType }));
    }
}
