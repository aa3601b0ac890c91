/*
 * Builds a SocketCallback that forwards socket events to a SocketConnection. Both sent and
 * received records go to the same handleRecords method, service changes go to setServices, and
 * session events go to handleSessionEvent.
 */
package TaldaDex;

class CallbackAdapters
{
	public static SocketCallback wrap(
		SocketConnection callbacks,
		Object traceStream)
	{
		return createWrapper(callbacks, traceStream);
	}

	private static SocketCallback createWrapper(
		final SocketConnection callbacks,
		Object traceStream)
	{
		try
		{
			return new SocketCallbackAdapter(callbacks, traceStream)
			{
				@Override
				public void onSend(byte[] records, String proto, String cipher,
					String signature, boolean[] status)
				{
					callbacks.handleRecords(records, proto, cipher, signature, status);
				}

				@Override
				public void onReceive(byte[] records, String proto, String cipher,
					String signature, boolean[] status)
				{
					callbacks.handleRecords(records, proto, cipher, signature, status);
				}

				@Override
				public void onServicesChanged(String services)
				{
					callbacks.setServices(services);
				}

				@Override
				public void onSessionEvent(SessionState cipherSuite, Object socket,
					Object pendingInvalidations)
				{
					callbacks.handleSessionEvent(cipherSuite, socket, pendingInvalidations);
				}
			};
		}
		catch (Throwable t)
		{
			// Any Throwable raised while constructing the adapter, including from the
			// SocketCallbackAdapter constructor, yields null, so callers of wrap must handle a
			// null callback.
			return null;
		}
	}
}
