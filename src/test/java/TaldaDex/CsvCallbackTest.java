package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.Test;

class CsvCallbackTest {
	/** The records CsvReader reports, field by field. */
	static class Records implements CsvListener {
		final List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();

		public void onField(String value) {
			row.add(value);
		}

		public void onRecordEnd() {
			rows.add(row);
			row = new ArrayList<>();
		}
	}

	@Test
	void csvQuotesEscapesAndDelimiters() throws Exception {
		Records r = new Records();
		CsvReader csv = new CsvReader(r);
		// a comment only before the first record; unquoted fields trimmed, "" inside quotes is one "
		csv.write("# header note\n  a ,\"b \"\"q\"\", c\" , d\r\n#x,\"x\ny\",,z\n".toCharArray());
		csv.close();
		assertEquals(List.of(List.of("a", "b \"q\", c", "d"), List.of("#x", "x\ny", "", "z")), r.rows);

		// with an escape character: \" is a quote, \n stays as it is; close ends the last record
		r.rows.clear();
		csv.setEscapeChar('\\');
		csv.processString("\"p\\\"q\\n\",r");
		csv.close();
		assertEquals(List.of(List.of("p\"q\\n", "r")), r.rows);

		// a two-character delimiter (a single | is data); blanks kept when not trimming
		r.rows.clear();
		CsvReader multi = new CsvReader(r, "||", false);
		multi.write("a|b||  c \n".toCharArray());
		assertEquals(List.of(List.of("a|b", "  c ")), r.rows);

		CsvReader open = new CsvReader(new Records());
		open.processString("x,\"never closed");
		Exception e = assertThrows(Exception.class, open::close);
		assertEquals("The format for the csv file is not correct.", e.getMessage());
	}

	/** The owner of the listener: records the locations it is given. */
	static class Owner implements CallbackConnection {
		final LinkedBlockingQueue<String> locations = new LinkedBlockingQueue<>();
		boolean ssl;

		public boolean isSslEnabled() {
			return ssl;
		}

		public String getCertStoreType() {
			return "PKCS12";
		}

		String store = "/nonexistent/store.pfx";

		public String getCertStore() {
			return store;
		}

		public String getCertPassword() {
			return "secret";
		}

		public String getCertSubject() {
			return "*";
		}

		public void doEvents() {
		}

		public void handleRequest(String connectionId, String location) {
			locations.add(location);
		}
	}

	private static void send(Socket s, String request) throws Exception {
		OutputStream out = s.getOutputStream();
		out.write(request.getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	@Test
	void httpGetListenerPassesTheCallbackLocation() throws Exception {
		Owner owner = new Owner();
		HttpGetListener listener = new HttpGetListener(owner, null);
		listener.connect("127.0.0.1", 0);
		listener.setCapturing(true);
		int port = listener.getLocalPort();
		send(new Socket("127.0.0.1", port), "POST /other HTTP/1.1\r\nContent-Length: 0\r\n\r\n");
		send(new Socket("127.0.0.1", port), "GET /cb?code=4%2F0&state=x HTTP/1.1\r\nHost: localhost\r\n\r\n");
		assertEquals("/cb?code=4%2F0&state=x", owner.locations.poll(5, TimeUnit.SECONDS));
		assertNull(owner.locations.poll(200, TimeUnit.MILLISECONDS));

		listener.awaitReady();
		assertFalse(listener.isListening());

		owner.ssl = true;
		ConnectionException e = assertThrows(ConnectionException.class, () -> listener.connect("127.0.0.1", 0));
		assertEquals(280, e.getCode());

		// with SSL on, the callback comes over TLS with the certificate of the store
		Path store = Files.createTempDirectory("cb").resolve("cb.p12");
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-keyalg", "EC", "-alias", "cb", "-dname", "CN=localhost", "-storetype", "PKCS12",
				"-keystore", store.toString(), "-storepass", "secret", "-keypass", "secret")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, keytool.waitFor());
		owner.store = store.toString();
		listener.connect("127.0.0.1", 0);
		listener.setCapturing(true);
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(Files.newInputStream(store), "secret".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext client = SSLContext.getInstance("TLS");
		client.init(null, tmf.getTrustManagers(), null);
		send(client.getSocketFactory().createSocket("127.0.0.1", listener.getLocalPort()), "GET /tls?ok=1 HTTP/1.1\r\n\r\n");
		assertEquals("/tls?ok=1", owner.locations.poll(5, TimeUnit.SECONDS));
		listener.awaitReady();
	}
}
