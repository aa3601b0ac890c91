package TaldaDex;

/**
 * What a reply reader needs of a server connection: request ids, settings, the table of
 * outstanding replies, sending, and tracing of the requests it sends.
 */
interface WireConnection
{
	int nextRequestId();

	ConnectionSettings getSettings();

	Journal getResponseBuffer();

	void send(byte[] message) throws JsonException;

	void onRecord(int requestId, String database, String collection, boolean slaveOk, int skip, int limit);

	void onMetric(int requestId, String database, String collection, long cursorId, int count);
}
