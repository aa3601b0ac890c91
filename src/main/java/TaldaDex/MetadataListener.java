package TaldaDex;

/**
 * Callback receiver for metadata rows. Each setter fills one value of the current row, and idx is
 * the column's ordinal index as given by the caller. Several setters take both a numeric data type
 * and a sub type name, so implementations receive the type alongside the value rather than looking
 * it up. The flags array in setFlags and the bytes array in setBinaryValue are passed by reference
 * as given.
 */
public interface MetadataListener extends EventBase {
	/**
	 * Set catalog
	 * @param idx The ordinal index of the column.
	 * @param value The catalog
	 */
	void setCatalog(int idx, String value);

	/**
	 * Set the type name
	 * @param name The name of the type
	 * @param type The data type.
	 * @param sub The sub type name of the data type.
	 */
	void setTypeName(String name, int type, String sub);

	/**
	 * Set the schema id
	 * @param idx The ordinal index of the column.
	 * @param value The schema id
	 */
	void setSchemaId(int idx, String value);

	/**
	 * Set the table id
	 * @param idx The ordinal index of the column.
	 * @param value The table id
	 */
	void setTableId(int idx, String value);

	/**
	 * Set the name of column.
	 * @param idx The ordinal index of the column.
	 * @param name The name of the column.
	 * @param type The data type.
	 * @param sub The sub type name of the data type.
	 */
	void setColumnName(int idx, String name, int type, String sub);

	/**
	 * Set the name of owner.
	 * @param idx The ordinal index of the column.
	 * @param name The name of the owner.
	 * @param type The data type.
	 * @param sub The sub type name of the data type.
	 */
	void setOwnerName(int idx, String name, int type, String sub);

	/**
	 * Set the name of key.
	 * @param idx The ordinal index of the column.
	 * @param name The name of the key.
	 * @param sub The sub type name of the data type.
	 */
	void setKeyName(int idx, String name, String sub);

	/**
	 * Set the flags of the data type.
	 * @param idx The ordinal index of the column.
	 * @param name The name of the data type.
	 * @param type The data type.
	 * @param sub The sub type name of the data type.
	 * @param flags The flags of the data type.
	 */
	void setFlags(int idx, String name, int type, String sub, boolean[] flags);

	/**
	 * Set the qualifier of the data type.
	 * 
	 * @param idx The ordinal index of the column.
	 * @param value The qualifier of data type.
	 */
	void setQualifier(int idx, String value);

	/**
	 * Set the remarks(or comments)
	 * 
	 * @param idx The ordinal index of the column.
	 * @param value The remarks(or comments)
	 */
	void setRemarks(int idx, String value);

	/**
	 * Set the binary value
	 * @param idx The ordinal index of the column.
	 * @param name The name of data type.
	 * @param type The data type.
	 * @param sub The sub type name of the data type.
	 * @param label The label of binary
	 * @param bytes The bytes array
	 */
	void setBinaryValue(int idx, String name, int type, String sub, String label,
			byte[] bytes);
}
