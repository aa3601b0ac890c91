package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class StreamHelpersTest
{
    static byte[] ascii(String s)
    {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    void readersAndPumps() throws Exception
    {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        ByteArrayPump pump = new ByteArrayPump(ascii("payload"), sink::write);
        pump.flushData();
        assertEquals("payload", sink.toString(StandardCharsets.US_ASCII));
        assertEquals(-1L, pump.getLength());

        byte[] record = { 0, 0, 1, 2, 7 };
        ByteOffsetReader r = new ByteOffsetReader();
        r.readFrom(new BinaryStream(new ByteArrayInputStream(record)));
        assertEquals(258, r.getOffset());
        assertEquals(7, r.getType());
        ByteOffsetReader r2 = new ByteOffsetReader();
        r2.readFrom(new ByteArrayReader(record));
        assertEquals(258, r2.getOffset());

        UnreadableInputStream in = new UnreadableInputStream(new ByteArrayInputStream(ascii("abcdef")));
        byte[] three = new byte[3];
        assertEquals(3, in.read(three));
        in.unread(ascii("xyabc"));
        assertEquals("xyabcdef", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        assertThrows(IOException.class, in::read);

        // The reader registers at once and hands each read to its manager.
        List<Object> events = new ArrayList<>();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        PacketManager manager = new PacketManager()
        {
            public void register(PacketStreamReader reader)
            {
                events.add(reader);
            }

            public void onPacket(PacketStreamReader reader, byte[] packet)
            {
                got.writeBytes(packet);
            }
        };
        byte[] data = CompressionTest.sample(5000);
        RegisteredStreamReader reader = new RegisteredStreamReader(new ByteArrayInputStream(data), manager, 512, 0, false);
        assertEquals(List.of(reader), events);
        reader.start();
        assertArrayEquals(data, got.toByteArray());

        ByteStringBuffer b = new ByteStringBuffer();
        b.append(ascii("hello world"));
        b.writeAt(ascii("J"), 0);
        b.truncate(5);
        assertEquals("Jello", b.getText());
        assertTrue(b.equals("Jello"));
        assertEquals('o', b.charAt(4));
        assertEquals(0, b.charAt(5));
    }
}
