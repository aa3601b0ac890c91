/*
 * Holds fixed column layouts for metadata result sets, each a static array of ColumnMeta built
 * through newColumn from a name, a type code, a maximum length and a nullability flag.
 * selectColumns narrows one array to a statement's select list and turns each chosen entry into a
 * row with VectorRowCursor.toMetaRow, collecting the rows in a Vector; findColumn is the
 * case-insensitive name lookup it relies on. Because selectColumns can fall back to an entry by
 * its position, the order of entries in each array affects results, so reordering or inserting
 * entries changes which column an unnamed select item resolves to.
 */
package TaldaDex;

import java.util.Vector;

class MetadataSchemas {
	/**
	 * Twelve columns, all declared non-nullable, as in INDEX_COLUMNS.
	 */
	public static ColumnMeta[] SYS_COLUMNS = {
			newColumn("name", (byte) -25, 128, 0, 0, false, true, false),
			newColumn("dbid", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("sid", (byte) -91, 85, 0, 0, false, true, false),
			newColumn("mode", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("status", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("status2", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("crdate", (byte) 61, 0, 0, 0, false, true, false),
			newColumn("reserved", (byte) 111, 8, 0, 0, false, true, false),
			newColumn("category", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("cmptlevel", (byte) 48, 0, 0, 0, false, true, false),
			newColumn("filename", (byte) -25, 520, 0, 0, false, true, false),
			newColumn("version", (byte) 38, 2, 0, 0, false, true, false)
	};
	/**
	 * Nine columns in which only TABLE_NAME and DATE_CREATED are non-nullable; the first five
	 * entries match the first five of TABLE_INFO_COLUMNS argument for argument.
	 */
	public static ColumnMeta[] TABLES_COLUMNS = {
			newColumn("TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("TABLE_TYPE", (byte) -25, 60, 0, 0, true, true, false),
			newColumn("TABLE_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("DESCRIPTION", (byte) -25, 2, 0, 0, true, true, false),
			newColumn("TABLE_PROPID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("DATE_CREATED", (byte) 61, 0, 0, 0, false, true, false),
			newColumn("DATE_MODIFIED", (byte) 111, 8, 0, 0, true, true, false)
	};
	/**
	 * Eighteen columns: six PK_ entries mirrored by six FK_ entries with the same types and
	 * lengths, then ORDINAL, the two rules, both key names and DEFERRABILITY; only the two table
	 * names and the two rules are non-nullable.
	 */
	public static ColumnMeta[] PRIMARY_KEY_COLUMNS = {
			newColumn("PK_TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("PK_TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("PK_TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("PK_COLUMN_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("PK_COLUMN_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("PK_COLUMN_PROPID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("FK_TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("FK_TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("FK_TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("FK_COLUMN_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("FK_COLUMN_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("FK_COLUMN_PROPID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("ORDINAL", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("UPDATE_RULE", (byte) -25, 22, 0, 0, false, true, false),
			newColumn("DELETE_RULE", (byte) -25, 22, 0, 0, false, true, false),
			newColumn("PK_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("FK_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("DEFERRABILITY", (byte) 38, 2, 0, 0, true, true, false)
	};
	/**
	 * Twenty-six columns, every one non-nullable, unlike SP_STATISTICS_COLUMNS, where most columns
	 * may be null.
	 */
	public static ColumnMeta[] INDEX_COLUMNS = {
			newColumn("TABLE_CATALOG", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("TABLE_SCHEMA", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("INDEX_CATALOG", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("INDEX_SCHEMA", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("INDEX_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("PRIMARY_KEY", (byte) 104, 1, 0, 0, false, true, false),
			newColumn("UNIQUE", (byte) 104, 1, 0, 0, false, true, false),
			newColumn("CLUSTERED", (byte) 104, 1, 0, 0, false, true, false),
			newColumn("TYPE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("FILL_FACTOR", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("INITIAL_SIZE", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("NULLS", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("SORT_BOOKMARKS", (byte) 104, 1, 0, 0, false, true, false),
			newColumn("AUTO_UPDATE", (byte) 104, 1, 0, 0, false, true, false),
			newColumn("NULL_COLLATION", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("ORDINAL_POSITION", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("COLUMN_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("COLUMN_GUID", (byte) 36, 16, 0, 0, false, true, false),
			newColumn("COLUMN_PROPID", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("COLLATION", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("CARDINALITY", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("PAGES", (byte) 38, 4, 0, 0, false, true, false),
			newColumn("FILTER_CONDITION", (byte) -25, 2, 0, 0, false, true, false),
			newColumn("INTEGRATED", (byte) 104, 1, 0, 0, false, true, false),
			newColumn("STATUS", (byte) 38, 4, 0, 0, false, true, false)
	};
	/**
	 * Both names are empty, so a lookup by any nonempty name never matches them; selectColumns
	 * reaches them only through a missing statement, a lone "*", or the positional fallback for
	 * items without a column name.
	 */
	public static ColumnMeta[] UNNAMED_COLUMNS = {
			newColumn("", (byte) -89, 1, 0, 0, false, true, false),
			newColumn("", (byte) -25, 256, 0, 0, false, true, false)
	};
	/**
	 * Two columns; CATALOG_NAME is required, and DESCRIPTION may be null with the same length of 2
	 * it has in every other array here.
	 */
	public static ColumnMeta[] CATALOGS_COLUMNS = {
			newColumn("CATALOG_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("DESCRIPTION", (byte) -25, 2, 0, 0, true, true, false)
	};
	/**
	 * Fifteen columns, with TABLE_NAME the only non-nullable one.
	 */
	public static ColumnMeta[] TABLE_INFO_COLUMNS = {
			newColumn("TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("TABLE_TYPE", (byte) -25, 60, 0, 0, true, true, false),
			newColumn("TABLE_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("BOOKMARKS", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("BOOKMARK_TYPE", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("BOOKMARK_DATATYPE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("BOOKMARK_MAXIMUM_LENGTH", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("BOOKMARK_INFORMATION", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("TABLE_VERSION", (byte) 38, 8, 0, 0, true, true, false),
			newColumn("CARDINALITY", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("DESCRIPTION", (byte) -25, 2, 0, 0, true, true, false),
			newColumn("TABLE_PROPID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("TABLE_FLAGS", (byte) 38, 4, 0, 0, true, true, false)
	};
	/**
	 * Eighteen columns, all nullable, including TABLE_NAME, which is non-nullable in most of the
	 * other table-level arrays.
	 */
	public static ColumnMeta[] STATISTICS_COLUMNS = {
			newColumn("TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("STATISTICS_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("STATISTICS_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("STATISTICS_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("STATISTICS_TYPE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("COLUMN_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("COLUMN_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("COLUMN_PROPID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("ORDINAL_POSITION", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("SAMPLE_PCT", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("LAST_UPDATE_TIME", (byte) 111, 8, 0, 0, true, true, false),
			newColumn("NO_OF_RANGES", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("COLUMN_CARDINALITY", (byte) 38, 8, 0, 0, true, true, false),
			newColumn("TUPLE_CARDINALITY", (byte) 38, 8, 0, 0, true, true, false),
			newColumn("TABLE_CARDINALITY", (byte) 38, 8, 0, 0, true, true, false),
			newColumn("AVG_COLUMN_LENGTH", (byte) 109, 4, 0, 0, true, true, false)
	};
	/**
	 * Forty-two columns, of which only TABLE_NAME and DATA_TYPE are non-nullable; inserting or
	 * removing an entry shifts the index every later column has for the positional fallback in
	 * selectColumns.
	 */
	public static ColumnMeta[] COLUMNS_COLUMNS = {
			newColumn("TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("COLUMN_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("COLUMN_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("COLUMN_PROPID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("ORDINAL_POSITION", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("COLUMN_HASDEFAULT", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("COLUMN_DEFAULT", (byte) -25, 4000, 0, 0, true, true, false),
			newColumn("COLUMN_FLAGS", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("IS_NULLABLE", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("DATA_TYPE", (byte) 52, 0, 0, 0, false, true, false),
			newColumn("TYPE_GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("CHARACTER_MAXIMUM_LENGTH", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("CHARACTER_OCTET_LENGTH", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("NUMERIC_PRECISION", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("NUMERIC_SCALE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("DATETIME_PRECISION", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("CHARACTER_SET_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("CHARACTER_SET_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("CHARACTER_SET_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("COLLATION_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("COLLATION_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("COLLATION_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("DOMAIN_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("DOMAIN_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("DOMAIN_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("DESCRIPTION", (byte) -25, 2, 0, 0, true, true, false),
			newColumn("COLUMN_LCID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("COLUMN_COMPFLAGS", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("COLUMN_SORTID", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("COLUMN_TDSCOLLATION", (byte) -83, 5, 0, 0, true, true, false),
			newColumn("IS_COMPUTED", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("SS_XML_SCHEMACOLLECTION_CATALOGNAME", (byte) -25, 256, 0, 0, true, true,
					false),
			newColumn("SS_XML_SCHEMACOLLECTION_SCHEMANAME", (byte) -25, 256, 0, 0, true, true,
					false),
			newColumn("SS_XML_SCHEMACOLLECTIONNAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("SS_UDT_CATALOGNAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("SS_UDT_SCHEMANAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("SS_UDT_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("SS_UDT_ASSEMBLY_TYPENAME", (byte) -25, 8000, 0, 0, true, true, false),
			newColumn("SS_IS_SPARSE", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("SS_IS_COLUMN_SET", (byte) 104, 1, 0, 0, true, true, false)
	};
	/**
	 * Twenty-one columns; TYPE_NAME, DATA_TYPE, SEARCHABLE, FIXED_PREC_SCALE, AUTO_UNIQUE_VALUE,
	 * LOCAL_TYPE_NAME and IS_LONG are non-nullable, and several of these carry a maximum length of
	 * 0.
	 */
	public static ColumnMeta[] TYPE_INFO_COLUMNS = {
			newColumn("TYPE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("DATA_TYPE", (byte) 52, 0, 0, 0, false, true, false),
			newColumn("COLUMN_SIZE", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("LITERAL_PREFIX", (byte) -25, 64, 0, 0, true, true, false),
			newColumn("LITERAL_SUFFIX", (byte) -25, 64, 0, 0, true, true, false),
			newColumn("CREATE_PARAMS", (byte) -25, 64, 0, 0, true, true, false),
			newColumn("IS_NULLABLE", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("CASE_SENSITIVE", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("SEARCHABLE", (byte) 56, 0, 0, 0, false, true, false),
			newColumn("UNSIGNED_ATTRIBUTE", (byte) 38, 1, 0, 0, true, true, false),
			newColumn("FIXED_PREC_SCALE", (byte) 50, 0, 0, 0, false, true, false),
			newColumn("AUTO_UNIQUE_VALUE", (byte) 48, 0, 0, 0, false, true, false),
			newColumn("LOCAL_TYPE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("MINIMUM_SCALE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("MAXIMUM_SCALE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("GUID", (byte) 36, 16, 0, 0, true, true, false),
			newColumn("TYPELIB", (byte) -25, 2, 0, 0, true, true, false),
			newColumn("VERSION", (byte) -25, 2, 0, 0, true, true, false),
			newColumn("IS_LONG", (byte) 50, 0, 0, 0, false, true, false),
			newColumn("BEST_MATCH", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("IS_FIXEDLENGTH", (byte) 104, 1, 0, 0, true, true, false)
	};
	/**
	 * Eight columns; TABLE_NAME and CONSTRAINT_NAME are non-nullable, and CHECK_CLAUSE has the
	 * longest length, 8000.
	 */
	public static ColumnMeta[] CONSTRAINT_COLUMNS = {
			newColumn("TABLE_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("CONSTRAINT_CATALOG", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("CONSTRAINT_SCHEMA", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("CONSTRAINT_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("CHECK_CLAUSE", (byte) -25, 8000, 0, 0, true, true, false),
			newColumn("DESCRIPTION", (byte) -25, 2, 0, 0, true, true, false)
	};
	/**
	 * Thirty-nine columns with lowercase names; findColumn ignores case, so a select item written
	 * as NAME still finds name. Only name and system_type_name are non-nullable.
	 */
	public static ColumnMeta[] RESULT_SET_COLUMNS = {
			newColumn("is_hidden", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("column_ordinal", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("name", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("is_nullable", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("system_type_id", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("system_type_name", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("max_length", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("precision", (byte) 38, 1, 0, 0, true, true, false),
			newColumn("scale", (byte) 38, 1, 0, 0, true, true, false),
			newColumn("collation_name", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("user_type_id", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("user_type_database", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("user_type_schema", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("user_type_name", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("assembly_qualified_type_name", (byte) -25, 4000, 0, 0, true, true, false),
			newColumn("xml_collection_id", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("xml_collection_database", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("xml_collection_schema", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("xml_collection_name", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("is_xml_document", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("is_case_sensitive", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("is_fixed_length_clr_type", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("source_server", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("source_database", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("source_schema", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("source_table", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("source_column", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("is_identity_column", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("is_part_of_unique_key", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("is_updateable", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("is_computed_column", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("is_sparse_column_set", (byte) 104, 1, 0, 0, true, true, false),
			newColumn("ordinal_in_order_by_list", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("order_by_list_length", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("order_by_is_descending", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("tds_type_id", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("tds_length", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("tds_collation_id", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("tds_collation_sort_id", (byte) 38, 1, 0, 0, true, true, false)
	};

	/**
	 * The ODBC catalog procedures' results, in the order of the columns of the JDBC
	 * DatabaseMetaData call that answers each: sp_pkeys (getPrimaryKeys), sp_statistics
	 * (getIndexInfo) and sp_datatype_info for ODBC 3 (getTypeInfo).
	 */
	public static ColumnMeta[] PKEYS_COLUMNS = {
			newColumn("TABLE_QUALIFIER", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_OWNER", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("COLUMN_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("KEY_SEQ", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("PK_NAME", (byte) -25, 256, 0, 0, true, true, false)
	};
	/**
	 * Thirteen columns; only TABLE_NAME and TYPE are non-nullable.
	 */
	public static ColumnMeta[] SP_STATISTICS_COLUMNS = {
			newColumn("TABLE_QUALIFIER", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_OWNER", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TABLE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("NON_UNIQUE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("INDEX_QUALIFIER", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("INDEX_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("TYPE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("SEQ_IN_INDEX", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("COLUMN_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("COLLATION", (byte) -25, 2, 0, 0, true, true, false),
			newColumn("CARDINALITY", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("PAGES", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("FILTER_CONDITION", (byte) -25, 256, 0, 0, true, true, false)
	};
	/**
	 * Eighteen columns; TYPE_NAME, DATA_TYPE, NULLABLE, CASE_SENSITIVE, SEARCHABLE, MONEY and
	 * SQL_DATA_TYPE are non-nullable, and DATA_TYPE here has type code 38 and length 2, not the
	 * code and length 0 it has in TYPE_INFO_COLUMNS and COLUMNS_COLUMNS.
	 */
	public static ColumnMeta[] DATATYPE_INFO_COLUMNS = {
			newColumn("TYPE_NAME", (byte) -25, 256, 0, 0, false, true, false),
			newColumn("DATA_TYPE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("PRECISION", (byte) 38, 4, 0, 0, true, true, false),
			newColumn("LITERAL_PREFIX", (byte) -25, 64, 0, 0, true, true, false),
			newColumn("LITERAL_SUFFIX", (byte) -25, 64, 0, 0, true, true, false),
			newColumn("CREATE_PARAMS", (byte) -25, 64, 0, 0, true, true, false),
			newColumn("NULLABLE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("CASE_SENSITIVE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("SEARCHABLE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("UNSIGNED_ATTRIBUTE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("MONEY", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("AUTO_INCREMENT", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("LOCAL_TYPE_NAME", (byte) -25, 256, 0, 0, true, true, false),
			newColumn("MINIMUM_SCALE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("MAXIMUM_SCALE", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("SQL_DATA_TYPE", (byte) 38, 2, 0, 0, false, true, false),
			newColumn("SQL_DATETIME_SUB", (byte) 38, 2, 0, 0, true, true, false),
			newColumn("NUM_PREC_RADIX", (byte) 38, 4, 0, 0, true, true, false)
	};

	/**
	 * Picks the column metadata named in the statement's select list, or all columns when there
	 * is no statement or it selects "*".
	 */
	public static Vector selectColumns(ColumnMeta[] cols, ObjectRefStatement stmt)
			throws SqlException {
		// Rows are added in select-list order, or in array order when all columns are taken, so
		// the result's column order follows the query, and an item repeated in the list yields a
		// repeated row.
		Vector m = new Vector();

		// A missing statement means every column.
		boolean all = stmt == null;
		// Only a select list of exactly one item named "*" counts as all columns; a "*" next to
		// other items is looked up like any column name, and an empty list selects nothing and
		// returns an empty Vector.
		if (!all && stmt != null && stmt.getSelectItems() != null && stmt.getSelectItems().size() == 1) {
			String column = ((SelectItem) stmt.getSelectItems().get(0)).getName();
			if (column != null && column.equals("*")) {
				all = true;
			}
		}
		// The whole array is emitted in its declared order, including the empty-named entries of
		// UNNAMED_COLUMNS.
		if (all) {
			for (ColumnMeta col : cols) {
				m.add(VectorRowCursor.toMetaRow(col));
			}
		} else {
			// Each item is resolved in up to three steps, stopping at the first that finds an
			// entry: its getName value, then its getColumnName value when aliased, then the entry
			// at the item's own index i when it has no column name.
			for (int i = 0; i < stmt.getSelectItems().size(); i++) {
				SelectItem ref = (SelectItem) stmt.getSelectItems().get(i);
				String column = ref.getName();
				ColumnMeta meta = findColumn(cols, column);
				// For an aliased item whose getName is "n" and getColumnName is "TABLE_NAME",
				// checked against TABLES_COLUMNS, the first lookup fails and this one returns the
				// third entry.
				if (meta == null && ref.isAliased()) {
					meta = findColumn(cols, ref.getColumnName());
				}
				// items without a column name fall back to the column at the same position
				if (meta == null && ref.getColumnName() == null) {
					// The index is the item's position in the select list, so the second unnamed
					// item checked against UNNAMED_COLUMNS takes cols[1].
					meta = cols[i];
				}
				// Reached only when all three steps fail, such as an unknown name "foo" on an item
				// that has a column name; the message carries the getName value, not the
				// underlying column name.
				if (meta == null) {
					throw new SqlException(20,
							ErrorMessages.columnNotFound(column));
				}
				m.add(VectorRowCursor.toMetaRow(meta));
			}
		}
		return m;
	}

	/**
	 * Linear, case-insensitive scan that returns the first match; entries with a null name are
	 * skipped, and a null argument matches nothing because equalsIgnoreCase(null) is false, so the
	 * result is null.
	 */
	public static ColumnMeta findColumn(ColumnMeta[] cols, String name) {
		for (ColumnMeta meta : cols) {
			if (meta.name != null && meta.name.equalsIgnoreCase(name))
				return meta;
		}
		return null;
	}

	/**
	 * Copies each argument into a fresh ColumnMeta. Every entry in this class passes 0 for both
	 * origin fields, true for isVisible and false for isNativeComputed, so only name, type, maxLen
	 * and isNullable tell the entries apart.
	 */
	public static ColumnMeta newColumn(String name, byte type, int maxLen,
			int originDataType, int originMaxLen, boolean isNullable,
			boolean isVisible, boolean isNativeComputed) {
		ColumnMeta col = new ColumnMeta();
		col.name = name;
		col.type = type;
		col.maxLen = maxLen;
		col.originDataType = originDataType;
		col.originMaxLen = originMaxLen;
		col.isNullable = isNullable;
		col.isVisible = isVisible;
		col.isNativeComputed = isNativeComputed;
		return col;
	}
}
