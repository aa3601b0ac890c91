package TaldaDex;

/**
 * HPACK state of one HTTP/2 connection. Its decoder context keeps the header table that
 * successive header blocks are decoded against; the decoding is done by com.twitter.hpack.
 */
class HpackEngine
{
    /** Default SETTINGS_HEADER_TABLE_SIZE of HTTP/2. */
    static final int TABLE_SIZE = 4096;
    static final int MAX_HEADER_SIZE = 65536;

    private final DecoderContext decoderContext = new DecoderContext();

    public DecoderContext getDecoderContext()
    {
        return decoderContext;
    }

    static class DecoderContext
    {
        private final HeaderTable headerTable = new HeaderTable();

        public HeaderTable getHeaderTable()
        {
            return headerTable;
        }
    }

    /** The dynamic table (and the decoder that owns it). */
    static class HeaderTable
    {
        final com.twitter.hpack.Decoder decoder = new com.twitter.hpack.Decoder(MAX_HEADER_SIZE, TABLE_SIZE);
    }
}
