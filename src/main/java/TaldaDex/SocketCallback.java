package TaldaDex;

/**
 * What a TLS record layer reports to the connection it runs on: the records it sends and
 * receives (with protocol, cipher and signature names and status flags), a change of the
 * services offered, and session events (CallbackAdapters adapts a SocketConnection to it).
 */
interface SocketCallback
{
	void onSend(byte[] records, String proto, String cipher, String signature, boolean[] status);

	void onReceive(byte[] records, String proto, String cipher, String signature, boolean[] status);

	void onServicesChanged(String services);

	void onSessionEvent(SessionState state, Object socket, Object pendingInvalidations);
}
