package TaldaDex;

/**
 * Base of the SocketCallback forms that hand the record layer's reports to a socket connection;
 * it keeps the connection and the stream that traces the exchange (or null).
 */
abstract class SocketCallbackAdapter implements SocketCallback
{
	protected final SocketConnection connection;
	protected final Object traceStream;

	protected SocketCallbackAdapter(SocketConnection connection, Object traceStream)
	{
		this.connection = connection;
		this.traceStream = traceStream;
	}
}
