package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** OpenPGP packet lengths (RFC 4880 4.2.3 examples) and the One-Pass Signature packet (5.4). */
class PgpPacketTest
{
    static final byte[] KEY_ID = { 1, 2, 3, 4, 5, 6, 7, (byte) 0x88 };

    static byte[] length(int n)
    {
        DataBuffer b = new DataBuffer();
        PgpPacket.writeLength(b, n, false);
        return b.getBuffer();
    }

    @Test
    void packetLengths()
    {
        assertArrayEquals(new byte[] { 0x64 }, length(100));
        assertArrayEquals(new byte[] { (byte) 0xC5, (byte) 0xFB }, length(1723));
        assertArrayEquals(new byte[] { (byte) 0xFF, 0, 1, (byte) 0x86, (byte) 0xA0 }, length(100000));
        assertEquals(1723, PgpPacket.decodeLength(new byte[] { (byte) 0xC5, (byte) 0xFB }, true, false));
        assertEquals(1, PgpPacket.decodeLength(new byte[] { (byte) 0xC5, (byte) 0xFB }, true, true));
        assertEquals(100000, PgpPacket.decodeLength(length(100000), true, false));
        assertTrue(PgpPacket.isPartialLength((byte) 0xE1));
        assertEquals(2, PgpPacket.decodeLength(new byte[] { (byte) 0xE1 }, true, false));
        // old format, length type 1: two octets
        assertEquals(0x0123, PgpPacket.decodeLength(new byte[] { (byte) 0x91, 0x01, 0x23 }, false, false));
    }

    @Test
    void onePassSignaturePacket()
    {
        byte[] body = { 3, 1, 8, 22, 1, 2, 3, 4, 5, 6, 7, (byte) 0x88, 0 };
        OnePassSignaturePacket p = new OnePassSignaturePacket();
        p.setSignatureType(1);
        p.setHashAlgorithm(8);
        p.setPublicKeyAlgorithm(22);
        p.setKeyId(KEY_ID, 8);
        p.setNested(true);
        assertArrayEquals(body, p.getBytes());
        assertEquals(4, p.getTag());

        OnePassSignaturePacket q = new OnePassSignaturePacket();
        body[12] = 1;
        q.setBodyBytes(body, body.length);
        assertEquals(3, q.getVersion());
        assertEquals(1, q.getSignatureType());
        assertEquals(8, q.getHashAlgorithm());
        assertEquals(22, q.getPublicKeyAlgorithm());
        assertArrayEquals(KEY_ID, q.getKeyId());
        assertFalse(q.isNested());
        String text = q.toString();
        assertTrue(text.startsWith("packet tag:\t4,\tOne-Pass Signature Packet,\tlen: 13"), text);
        assertTrue(text.contains("Hash Algorithm: SHA256") && text.contains("KeyId: 0102030405060788"), text);

        assertEquals(114, assertThrows(DerException.class, () -> new OnePassSignaturePacket().getBytes()).getCode());
        OnePassSignaturePacket v4 = new OnePassSignaturePacket();
        v4.setBodyBytes(new byte[] { 4, 0, 8, 1 }, 4);
        assertEquals(108, assertThrows(DerException.class, v4::getVersion).getCode());
        OnePassSignaturePacket cut = new OnePassSignaturePacket();
        cut.setBodyBytes(body, 9);
        assertEquals(105, assertThrows(DerException.class, cut::getKeyId).getCode());
    }
}
