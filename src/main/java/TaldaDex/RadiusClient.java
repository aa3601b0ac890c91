package TaldaDex;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Vector;

/**
 * A RADIUS client (RFC 2865, accounting RFC 2866) as RadiusConfig sets it up: user, password,
 * shared secret, NAS port and identifier, authentication method (0 MS-CHAPv2, 1 PAP), extra
 * attributes. startAccounting and stopAccounting send an Accounting-Request (Acct-Status-Type
 * Start or Stop, with the session id) over UDP to the server set with config("Server=host")
 * on the accounting port (config "AcctPort", else the authentication port + 1), and check the
 * Accounting-Response's authenticator. While configuring is set, setters report nothing.
 */
class RadiusClient
{
	private static final int ACCOUNTING_REQUEST = 4, ACCOUNTING_RESPONSE = 5;

	public boolean configuring;
	private final Object owner;
	private final RadiusEventListener listener;
	private final Vector attributes = new Vector();
	private boolean active;
	private int authMethod;
	private int timeout;
	private String username = "";
	private String password = "";
	private String secret = "";
	private int authPort = 1812;
	private int acctPort = -1;
	private int nasPort;
	private String nasIdentifier = "";
	private byte[] payload = new byte[0];
	private String charset = "";
	private String server = "";
	private String sessionId = newSessionId();
	private int identifier;
	private boolean accounting;
	private DatagramSocket socket;

	RadiusClient(Object owner, RadiusEventListener listener)
	{
		this.owner = owner;
		this.listener = listener;
	}

	private static String newSessionId()
	{
		return Long.toHexString(System.nanoTime() ^ Double.doubleToLongBits(Math.random())).toUpperCase();
	}

	private void changed(String property, Object value)
	{
		if (!configuring && listener != null)
			listener.logMessage(3, property + " set to " + value + ".");
	}

	public Vector getAttributes()
	{
		return attributes;
	}

	/**
	 * Active: the client's UDP socket is open; made inactive, it closes.
	 */
	public void setActive(boolean active)
	{
		boolean was = this.active;
		if (active && socket == null)
		{
			try
			{
				socket = new DatagramSocket();
			}
			catch (Exception e)
			{
				throw new ErrorCodeException(e, 301, "Cannot open a UDP socket: " + e.getMessage());
			}
		}
		else if (!active && socket != null)
		{
			socket.close();
			socket = null;
		}
		this.active = active;
		if (was != active)
			changed("Active", active);
	}

	public int getAuthMethod()
	{
		return authMethod;
	}

	public void setAuthMethod(int method)
	{
		if (method != 0 && method != 1)
			throw new ErrorCodeException(302, "The Enum value '" + method + "' is invalid.");
		authMethod = method;
		changed("AuthMethod", method);
	}

	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Seconds to wait for the server's answer; 0 waits without limit.
	 */
	public void setTimeout(int seconds)
	{
		if (seconds < 0)
			throw new ErrorCodeException(302, "The timeout cannot be negative.");
		timeout = seconds;
		changed("Timeout", seconds);
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username == null ? "" : username;
		changed("User", this.username);
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password == null ? "" : password;
		changed("Password", "***");
	}

	public String getSecret()
	{
		return secret;
	}

	public void setSecret(String secret)
	{
		this.secret = secret == null ? "" : secret;
		changed("Secret", "***");
	}

	public int getAuthPort()
	{
		return authPort;
	}

	public void setAuthPort(int port)
	{
		checkPort(port);
		authPort = port;
		changed("AuthPort", port);
	}

	public int getNasPort()
	{
		return nasPort;
	}

	public void setNasPort(int port)
	{
		if (port < 0)
			throw new ErrorCodeException(302, "The NAS port cannot be negative.");
		nasPort = port;
		changed("NasPort", port);
	}

	public String getNasIdentifier()
	{
		return nasIdentifier;
	}

	public void setNasIdentifier(String id)
	{
		nasIdentifier = id == null ? "" : id;
		changed("NasIdentifier", nasIdentifier);
	}

	public byte[] getPayload()
	{
		return payload;
	}

	public void setPayload(byte[] payload)
	{
		this.payload = payload == null ? new byte[0] : payload;
		changed("Payload", this.payload.length + " bytes");
	}

	/**
	 * The charset of text values ("" for the platform's).
	 */
	public String getCharset()
	{
		return charset;
	}

	private static void checkPort(int port)
	{
		if (port < 1 || port > 65535)
			throw new ErrorCodeException(302, "Invalid port " + port + ".");
	}

	/**
	 * "Name=value" sets a setting, "Name" reads it: Server, AcctPort, Charset, SessionId.
	 */
	public String config(String setting)
	{
		int eq = setting.indexOf('=');
		String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
		String value = eq < 0 ? null : setting.substring(eq + 1).trim();
		if (name.equalsIgnoreCase("Server"))
		{
			if (value != null)
				server = value;
			return server;
		}
		if (name.equalsIgnoreCase("AcctPort"))
		{
			if (value != null)
			{
				int port = Strings.toInt(value, -1);
				checkPort(port);
				acctPort = port;
			}
			return Integer.toString(accountingPort());
		}
		if (name.equalsIgnoreCase("Charset"))
		{
			if (value != null)
				charset = value;
			return charset;
		}
		if (name.equalsIgnoreCase("SessionId"))
		{
			if (value != null)
				sessionId = value;
			return sessionId;
		}
		throw new ErrorCodeException(302, "Unknown configuration setting '" + name + "'.");
	}

	private int accountingPort()
	{
		return acctPort > 0 ? acctPort : authPort + 1;
	}

	/**
	 * A new session: a new session id, no accounting running.
	 */
	public void reset()
	{
		sessionId = newSessionId();
		accounting = false;
	}

	public void startAccounting()
	{
		account(1);
		accounting = true;
	}

	public void stopAccounting()
	{
		account(2);
		accounting = false;
	}

	/**
	 * Ends the session: accounting still running is stopped, and the socket is closed.
	 */
	public void close()
	{
		try
		{
			if (accounting)
				stopAccounting();
		}
		finally
		{
			setActive(false);
		}
	}

	public void dispose()
	{
		setActive(false);
		attributes.clear();
	}

	private void account(int statusType)
	{
		if (server.length() == 0)
			throw new ErrorCodeException(303, "No RADIUS server: set one with config(\"Server=host\").");
		try
		{
			ByteArrayOutputStream attrs = new ByteArrayOutputStream();
			if (username.length() > 0)
				attribute(attrs, 1, username.getBytes(StandardCharsets.UTF_8));
			attribute(attrs, 5, intValue(nasPort));
			if (nasIdentifier.length() > 0)
				attribute(attrs, 32, nasIdentifier.getBytes(StandardCharsets.UTF_8));
			attribute(attrs, 40, intValue(statusType));
			attribute(attrs, 44, sessionId.getBytes(StandardCharsets.UTF_8));
			for (Object a : attributes)
				attribute(attrs, ((RadiusAttribute) a).getType(), ((RadiusAttribute) a).getValue());

			byte[] body = attrs.toByteArray();
			byte[] packet = new byte[20 + body.length];
			packet[0] = ACCOUNTING_REQUEST;
			packet[1] = (byte) (identifier = (identifier + 1) & 0xFF);
			packet[2] = (byte) (packet.length >> 8);
			packet[3] = (byte) packet.length;
			System.arraycopy(body, 0, packet, 20, body.length);
			byte[] authenticator = md5(packet, secret.getBytes(StandardCharsets.UTF_8));
			System.arraycopy(authenticator, 0, packet, 4, 16);

			setActive(true);
			socket.setSoTimeout(timeout * 1000);
			socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(server), accountingPort()));
			if (listener != null)
				listener.logPacket(0, "Accounting-Request", packet);

			byte[] buffer = new byte[4096];
			DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
			socket.receive(answer);
			byte[] reply = Arrays.copyOf(buffer, answer.getLength());
			if (listener != null)
				listener.logPacket(1, "Accounting-Response", reply);
			checkResponse(reply, packet);
		}
		catch (SocketTimeoutException e)
		{
			throw new ErrorCodeException(e, 304, "No answer from the RADIUS server within " + timeout + " seconds.");
		}
		catch (ErrorCodeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ErrorCodeException(e, 301, "RADIUS accounting failed: " + e.getMessage());
		}
	}

	/**
	 * An Accounting-Response to the request, whose authenticator is
	 * MD5(Code + Identifier + Length + Request Authenticator + Attributes + Secret).
	 */
	private void checkResponse(byte[] reply, byte[] request) throws Exception
	{
		if (reply.length < 20 || (reply[0] & 0xFF) != ACCOUNTING_RESPONSE || reply[1] != request[1])
			throw new ErrorCodeException(305, "The RADIUS server did not answer with an Accounting-Response.");
		int length = ((reply[2] & 0xFF) << 8) | (reply[3] & 0xFF);
		if (length < 20 || length > reply.length)
			throw new ErrorCodeException(305, "Malformed RADIUS response.");
		byte[] check = Arrays.copyOf(reply, length);
		System.arraycopy(request, 4, check, 4, 16);
		byte[] expected = md5(check, secret.getBytes(StandardCharsets.UTF_8));
		if (!MessageDigest.isEqual(expected, Arrays.copyOfRange(reply, 4, 20)))
			throw new ErrorCodeException(306, "The RADIUS response authenticator does not match the shared secret.");
	}

	private static byte[] md5(byte[] a, byte[] b) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(a);
		md.update(b);
		return md.digest();
	}

	private static byte[] intValue(int v)
	{
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	private static void attribute(ByteArrayOutputStream out, int type, byte[] value)
	{
		out.write(type);
		out.write(value.length + 2);
		out.write(value, 0, value.length);
	}
}
