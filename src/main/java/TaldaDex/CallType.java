package TaldaDex;

/**
 * What a script connection runs a system script for: table metadata, table data (or DDL), the
 * connection's connect script or its disconnect script.
 */
public enum CallType
{
	CALL_TABLE_META,
	CALL_TABLE_DATA,
	CALL_CONNECT,
	CALL_DISCONNECT
}
