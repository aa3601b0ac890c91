package TaldaDex;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The socket to one server. It connects directly or through the firewall the settings name
 * (TUNNEL = HTTP CONNECT, SOCKS4, SOCKS5), optionally over TLS (UseSSL, SSLServerCert,
 * SSLClientCert), writes whole wire messages and reads whole messages by their length prefix.
 */
final class ServerChannel
{
	/**
	 * How long a reader waits for a reply; set from the ReplyTimeout property.
	 */
	static int replyTimeoutMillis = 60000;

	private static final int MAX_MESSAGE_SIZE = 48 * 1024 * 1024;

	private Socket socket;
	private InputStream in;
	private OutputStream out;

	void connect(ConnectionSettings settings) throws IOException
	{
		int connectTimeout = settings.timeout > 0 ? settings.timeout * 1000 : 0;
		String type = settings.firewallType == null ? "" : settings.firewallType.trim().toUpperCase();
		boolean viaFirewall = !Strings.isNullOrEmpty(settings.firewallServer)
				&& (type.equals("TUNNEL") || type.equals("SOCKS4") || type.equals("SOCKS5"));

		Socket raw = new Socket();
		try
		{
			raw.setTcpNoDelay(true);
			raw.setKeepAlive(true);
			if (viaFirewall)
			{
				int port = settings.firewallPort > 0 ? settings.firewallPort : (type.equals("TUNNEL") ? 80 : 1080);
				raw.connect(new InetSocketAddress(settings.firewallServer, port), connectTimeout);
				raw.setSoTimeout(connectTimeout);
				if (type.equals("TUNNEL"))
					openTunnel(raw, settings);
				else if (type.equals("SOCKS4"))
					openSocks4(raw, settings);
				else
					openSocks5(raw, settings);
			}
			else
			{
				raw.connect(new InetSocketAddress(settings.host, settings.port), connectTimeout);
			}

			Socket s = raw;
			if (settings.useSsl)
			{
				SSLSocket ssl = (SSLSocket) createSslContext(settings).getSocketFactory()
						.createSocket(raw, settings.host, settings.port, true);
				if (!"*".equals(settings.sslServerCert))
				{
					SSLParameters params = ssl.getSSLParameters();
					params.setEndpointIdentificationAlgorithm("HTTPS");
					ssl.setSSLParameters(params);
				}
				ssl.setSoTimeout(connectTimeout);
				ssl.startHandshake();
				s = ssl;
			}
			s.setSoTimeout(replyTimeoutMillis);
			this.socket = s;
			this.in = s.getInputStream();
			this.out = s.getOutputStream();
		}
		catch (IOException ex)
		{
			try { raw.close(); } catch (IOException ignored) { }
			throw ex;
		}
	}

	boolean isOpen()
	{
		return socket != null && !socket.isClosed();
	}

	void close()
	{
		if (socket != null)
		{
			try { socket.close(); } catch (IOException ignored) { }
		}
		socket = null;
		in = null;
		out = null;
	}

	void write(byte[] message) throws IOException
	{
		if (!isOpen())
			throw new IOException("The connection is closed.");
		out.write(message);
		out.flush();
	}

	/**
	 * Reads one message: its int32 length (which counts itself) and the rest.
	 */
	byte[] readMessage(int timeoutMillis) throws IOException
	{
		if (!isOpen())
			throw new IOException("The connection is closed.");
		socket.setSoTimeout(Math.max(timeoutMillis, 0));
		try
		{
			byte[] prefix = new byte[4];
			readFully(prefix, 0, 4);
			int length = (prefix[0] & 0xff) | ((prefix[1] & 0xff) << 8) | ((prefix[2] & 0xff) << 16) | ((prefix[3] & 0xff) << 24);
			if (length < 16 || length > MAX_MESSAGE_SIZE)
				throw new IOException("Invalid message length " + length + ".");
			byte[] message = new byte[length];
			System.arraycopy(prefix, 0, message, 0, 4);
			readFully(message, 4, length - 4);
			return message;
		}
		catch (SocketTimeoutException ex)
		{
			throw new SocketTimeoutException("No reply from the server within " + timeoutMillis + " ms.");
		}
	}

	private void readFully(byte[] buffer, int offset, int length) throws IOException
	{
		while (length > 0)
		{
			int n = in.read(buffer, offset, length);
			if (n < 0)
				throw new IOException("The server closed the connection.");
			offset += n;
			length -= n;
		}
	}

	private static void openTunnel(Socket s, ConnectionSettings settings) throws IOException
	{
		StringBuilder request = new StringBuilder();
		String target = settings.host + ":" + settings.port;
		request.append("CONNECT ").append(target).append(" HTTP/1.1\r\n");
		request.append("Host: ").append(target).append("\r\n");
		if (!Strings.isNullOrEmpty(settings.firewallUser))
		{
			String credentials = settings.firewallUser + ":" + (settings.firewallPassword == null ? "" : settings.firewallPassword);
			request.append("Proxy-Authorization: Basic ")
				.append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).append("\r\n");
		}
		request.append("\r\n");
		OutputStream o = s.getOutputStream();
		o.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
		o.flush();

		// status line and headers up to the empty line
		InputStream i = s.getInputStream();
		StringBuilder line = new StringBuilder();
		String status = null;
		for (;;)
		{
			int c = i.read();
			if (c < 0)
				throw new IOException("The firewall closed the connection.");
			if (c == '\n')
			{
				String text = line.toString().trim();
				line.setLength(0);
				if (status == null)
					status = text;
				else if (text.length() == 0)
					break;
			}
			else
				line.append((char) c);
		}
		String[] parts = status.split(" ");
		if (parts.length < 2 || !parts[1].equals("200"))
			throw new IOException("The firewall refused the tunnel: " + status);
	}

	private static void openSocks4(Socket s, ConnectionSettings settings) throws IOException
	{
		byte[] address = InetAddress.getByName(settings.host).getAddress();
		if (address.length != 4)
			throw new IOException("SOCKS4 needs an IPv4 address for " + settings.host + ".");
		byte[] user = (settings.firewallUser == null ? "" : settings.firewallUser).getBytes(StandardCharsets.ISO_8859_1);
		byte[] request = new byte[9 + user.length];
		request[0] = 4;
		request[1] = 1;
		request[2] = (byte) (settings.port >>> 8);
		request[3] = (byte) settings.port;
		System.arraycopy(address, 0, request, 4, 4);
		System.arraycopy(user, 0, request, 8, user.length);
		s.getOutputStream().write(request);
		s.getOutputStream().flush();
		byte[] reply = new byte[8];
		new DataInputStream(s.getInputStream()).readFully(reply);
		if (reply[1] != 90)
			throw new IOException("The SOCKS4 firewall refused the connection (" + (reply[1] & 0xff) + ").");
	}

	private static void openSocks5(Socket s, ConnectionSettings settings) throws IOException
	{
		OutputStream o = s.getOutputStream();
		DataInputStream i = new DataInputStream(s.getInputStream());
		boolean withUser = !Strings.isNullOrEmpty(settings.firewallUser);
		o.write(withUser ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
		o.flush();
		byte[] choice = new byte[2];
		i.readFully(choice);
		if (choice[0] != 5 || (choice[1] & 0xff) == 0xff)
			throw new IOException("The SOCKS5 firewall accepts none of the offered authentication methods.");
		if (choice[1] == 2)
		{
			byte[] user = settings.firewallUser.getBytes(StandardCharsets.UTF_8);
			byte[] pass = (settings.firewallPassword == null ? "" : settings.firewallPassword).getBytes(StandardCharsets.UTF_8);
			byte[] auth = new byte[3 + user.length + pass.length];
			auth[0] = 1;
			auth[1] = (byte) user.length;
			System.arraycopy(user, 0, auth, 2, user.length);
			auth[2 + user.length] = (byte) pass.length;
			System.arraycopy(pass, 0, auth, 3 + user.length, pass.length);
			o.write(auth);
			o.flush();
			byte[] status = new byte[2];
			i.readFully(status);
			if (status[1] != 0)
				throw new IOException("The SOCKS5 firewall rejected the user name or password.");
		}
		byte[] host = settings.host.getBytes(StandardCharsets.ISO_8859_1);
		byte[] request = new byte[7 + host.length];
		request[0] = 5;
		request[1] = 1;
		request[3] = 3;
		request[4] = (byte) host.length;
		System.arraycopy(host, 0, request, 5, host.length);
		request[5 + host.length] = (byte) (settings.port >>> 8);
		request[6 + host.length] = (byte) settings.port;
		o.write(request);
		o.flush();
		byte[] head = new byte[4];
		i.readFully(head);
		if (head[1] != 0)
			throw new IOException("The SOCKS5 firewall refused the connection (" + (head[1] & 0xff) + ").");
		int skip = head[3] == 1 ? 4 : head[3] == 4 ? 16 : i.readUnsignedByte();
		i.readFully(new byte[skip + 2]);
	}

	/**
	 * The key store SSLClientCert names or holds, read as SSLClientCertType says: PFXFILE/JKSFILE a
	 * PKCS#12/JKS file, PFXBLOB/JKSBLOB one in base64, PEMKEY_FILE/PEMKEY_BLOB a PEM private key
	 * with its certificates. Other types are read as a key store file, JKS by its extension.
	 */
	private static KeyStore clientKeyStore(ConnectionSettings settings, char[] password) throws Exception
	{
		String cert = settings.sslClientCertPath;
		String type = settings.sslClientCertType == null ? "" : settings.sslClientCertType.trim().toUpperCase();
		boolean blob = type.equals("PFXBLOB") || type.equals("JKSBLOB") || type.equals("PEMKEY_BLOB");
		if (type.startsWith("PEMKEY_"))
			return pemKeyStore(blob ? cert : Strings.readFile(cert), password);
		String lower = cert.toLowerCase();
		KeyStore store = KeyStore.getInstance(type.startsWith("JKS")
				|| !type.startsWith("PFX") && (lower.endsWith(".jks") || lower.endsWith(".keystore")) ? "JKS" : "PKCS12");
		try (InputStream in = blob ? new ByteArrayInputStream(Strings.decodeBase64(cert)) : new FileInputStream(cert))
		{
			store.load(in, password);
		}
		return store;
	}

	/**
	 * A key store holding the PEM text's private key (PKCS#8, or PKCS#1 RSA) with its certificates.
	 */
	private static KeyStore pemKeyStore(String pem, char[] password) throws Exception
	{
		PrivateKey key = null;
		List<Certificate> chain = new ArrayList<Certificate>();
		Matcher block = Pattern.compile("-----BEGIN ([A-Z ]+)-----([^-]*)-----END \\1-----").matcher(pem);
		while (block.find())
		{
			byte[] der = Strings.decodeBase64(block.group(2));
			if (block.group(1).equals("CERTIFICATE"))
				chain.add(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)));
			else if (block.group(1).equals("RSA PRIVATE KEY"))
				key = new RsaPrivateKeyDecoder(der, null).privateKey;
			else if (block.group(1).equals("PRIVATE KEY"))
				key = new EncryptedKeyReader2(der, null).privateKey;
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("key", key, password, chain.toArray(new Certificate[0]));
		return store;
	}

	private static SSLContext createSslContext(ConnectionSettings settings) throws IOException
	{
		try
		{
			TrustManager[] trust = null;
			String serverCert = settings.sslServerCert;
			if ("*".equals(serverCert))
			{
				trust = new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) { }
					public void checkServerTrusted(X509Certificate[] chain, String authType) { }
					public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
				} };
			}
			else if (!Strings.isNullOrEmpty(serverCert))
			{
				// a PEM text or the path of a certificate file
				InputStream certs = serverCert.contains("-----BEGIN")
						? new ByteArrayInputStream(serverCert.getBytes(StandardCharsets.US_ASCII))
						: new FileInputStream(serverCert);
				KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
				store.load(null, null);
				try
				{
					Collection<? extends Certificate> list = CertificateFactory.getInstance("X.509").generateCertificates(certs);
					int n = 0;
					for (Certificate c : list)
						store.setCertificateEntry("server" + (n++), c);
				}
				finally
				{
					certs.close();
				}
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(store);
				trust = tmf.getTrustManagers();
			}

			KeyManager[] keys = null;
			if (!Strings.isNullOrEmpty(settings.sslClientCertPath))
			{
				char[] password = settings.sslClientCertPassword == null ? new char[0] : settings.sslClientCertPassword.toCharArray();
				keys = TaldaDex.Certificate.keyManagers(clientKeyStore(settings, password), password, settings.sslClientCertSubject, "SSLClientCert");
			}

			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys, trust, null);
			return context;
		}
		catch (IOException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new IOException("Unable to set up SSL: " + ex.getMessage(), ex);
		}
	}
}
