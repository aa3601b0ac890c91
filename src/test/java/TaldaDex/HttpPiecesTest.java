package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class HttpPiecesTest
{
    static byte[] frame(int type, int flags, int stream, byte[] payload)
    {
        FrameBase f = new FrameBase();
        f.setType(type);
        f.setFlags(flags);
        f.setStreamId(stream);
        f.setFrameData(payload);
        return f.serialize();
    }

    static String headers(Vector v)
    {
        StringBuilder sb = new StringBuilder();
        for (Object h : v)
            sb.append(((String[])h)[0]).append(": ").append(((String[])h)[1]).append('\n');
        return sb.toString();
    }

    @Test
    void cookieParsesSetCookie() throws Exception
    {
        Cookie c = Cookie.parse("SID=31d4d96e407aad42; Path=/; Domain=example.com; Secure; HttpOnly; Expires=Wed, 09 Jun 2021 10:18:14 GMT");
        assertEquals("SID=31d4d96e407aad42", c.toString());
        assertEquals("/", c.getPath());
        assertEquals("example.com", c.getDomain());
        assertEquals("Wed, 09 Jun 2021 10:18:14 GMT", c.getExpires());
        assertTrue(c.isSecure());
        assertFalse(c.isSession());
        Cookie plain = Cookie.parse("lang=\"en-US\"");
        assertEquals("en-US", plain.getValue());
        assertEquals("", plain.getPath());
        assertFalse(plain.isSecure());
        assertNull(Cookie.parse(" ; "));

        Cookie copy = (Cookie)c.clone();
        copy.setValue("other");
        assertEquals(c, copy);
        assertEquals("31d4d96e407aad42", c.getValue());

        DavProperty p = new DavProperty("getcontentlength");
        p.setValue("42");
        DavProperty q = (DavProperty)p.clone();
        q.setValue("7");
        assertEquals("42", p.getValue());
        assertEquals("DAV:", q.getNamespace());
    }

    @Test
    void framesEncodeAndDecode() throws Exception
    {
        DataFrame data = new DataFrame();
        data.setPayload("hello".getBytes(StandardCharsets.US_ASCII), 0, 5);
        data.setEndStream();
        data.setStreamId(3);
        byte[] wire = data.encodeFrame();
        assertEquals("000005000100000003" + "68656c6c6f", HexFormat.of().formatHex(wire));
        DataFrame back = new DataFrame();
        back.decodeFrame(wire);
        assertTrue(back.isEndStream());
        assertEquals("hello", new String(back.getPayload(), StandardCharsets.US_ASCII));

        DataFrame padded = new DataFrame();
        padded.decodeFrame(frame(0, 0x8, 3, new byte[] { 3, 'h', 'i', 0, 0, 0 }));
        assertEquals("hi", new String(padded.getPayload(), StandardCharsets.US_ASCII));
        assertEquals(3, padded.getPadLength());
        ConnectionException e = assertThrows(ConnectionException.class,
            () -> new DataFrame().decodeFrame(frame(0, 0x8, 3, new byte[] { 6, 0, 0, 0, 0, 0 })));
        assertEquals(1, e.getCode());

        // Header blocks of RFC 7541 C.4.1 and C.4.2: the second refers to the dynamic table
        // entry the first one added.
        HpackEngine hpack = new HpackEngine();
        byte[] first = HexFormat.of().parseHex("0200000002828684418cf1e3c2e5f23a6ba0ab90f4ff0000");
        HeadersFrame h1 = new HeadersFrame(hpack);
        h1.parse(frame(5, 0xC, 1, first));
        assertTrue(h1.isEndHeaders());
        assertEquals(":method: GET\n:scheme: http\n:path: /\n:authority: www.example.com\n", headers(h1.getHeaders()));
        HeadersFrame h2 = new HeadersFrame(hpack);
        h2.parse(frame(5, 0x4, 1, HexFormat.of().parseHex("00000004828684be5886a8eb10649cbf")));
        assertEquals(":method: GET\n:scheme: http\n:path: /\n:authority: www.example.com\ncache-control: no-cache\n", headers(h2.getHeaders()));
    }

    @Test
    void httpFileSystemReadsFromLoopbackServer() throws Exception
    {
        byte[] body = CompressionTest.sample(50000);
        String[] agent = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            agent[0] = x.getRequestHeaders().getFirst("useragent");
            boolean found = x.getRequestURI().getPath().equals("/docs/a.bin");
            x.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found)
                x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        try
        {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpFileSystem fs = new HttpFileSystem();
            assertArrayEquals(body, fs.openRead(base + "/docs/a.bin", "", true).readAllBytes());
            assertEquals("Acme Agent", agent[0]);
            assertEquals("/docs/a.bin", fs.getPath2(base + "/docs/a.bin"));
            IOException e = assertThrows(IOException.class, () -> fs.openRead(base + "/docs/none", "", true));
            assertTrue(e.getMessage().contains("404"), e.getMessage());
            assertThrows(IOException.class, () -> fs.exists(base + "/docs/a.bin", ""));
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    void framedChannelExchangesLengthFramedMessages() throws Exception
    {
        byte[] reply = CompressionTest.sample(3000);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            byte[][] request = new byte[1][];
            Thread peer = new Thread(() -> {
                try (Socket s = server.accept())
                {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    request[0] = new byte[in.readUnsignedShort()];
                    in.readFully(request[0]);
                    OutputStream out = s.getOutputStream();
                    out.write(reply.length >> 8); // the header split over two writes
                    out.flush();
                    Thread.sleep(50);
                    out.write(reply.length & 0xFF);
                    out.write(reply);
                    out.flush();
                    Thread.sleep(200);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            });
            peer.start();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            ResponseSink sink = new ResponseSink()
            {
                public void consume(byte[] data, String host, int port)
                {
                    got.writeBytes(data);
                }

                public void reportError(int code, String message)
                {
                }
            };
            SocketConnection conn = new SocketConnection(null, new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), null);
            FramedChannel channel = new FramedChannel(sink, conn);
            conn.setReceiver(channel);
            conn.startReading();
            channel.sendMessage("hello".getBytes(StandardCharsets.US_ASCII));
            assertTrue(conn.awaitResponse(5000));
            assertArrayEquals(reply, got.toByteArray());
            assertEquals("hello", new String(request[0], StandardCharsets.US_ASCII));
            conn.close();
            peer.join();
        }
    }
}
