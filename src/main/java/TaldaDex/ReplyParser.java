package TaldaDex;

import java.util.Vector;

/**
 * Reply message parser.
 */
public class ReplyParser 
{
    /**
     * 0x0014 sets bits 0x04 and 0x10 but not 0x02, so isCompressed is false for these flags.
     */
    public static final int DEFAULT_FLAGS = 0x0014;
    private MessageHeader header;
    private int flags;
    private long cursorId;
    private int startingFrom;
    private int numberReturned;
    private ReplyCodec codec;

    /**
     * Creates the reply message parser.
     */
    protected ReplyParser(
    		MessageHeader header,
        int flags, 
        long cursorId, 
        int startingFrom, 
        int numberReturned)
    {        
        this.header = header;
        this.flags = flags;
        this.cursorId = cursorId;
        this.startingFrom = startingFrom;
        this.numberReturned = numberReturned;
        // Must run last, because the codec is built from cursorId, startingFrom and numberReturned.
        createCodec();
    }

    
    /**
     * Creates the reply message codec.
     */
    private void createCodec()
    {
    	codec = new ReplyCodec(cursorId, startingFrom, numberReturned);
    }


    
    /**
     * Gets the reply codec.
     * @returns The codec.
     */    
    public ReplyCodec getCodec()
    {
        return codec;
    }

    
    /**
     * Gets the is compressed flag.
     * @returns True if compressed, otherwise false.
     */
    public boolean isCompressed()
    {
        // Bit 0x02 of the flags marks a compressed reply.
        return (flags & 2) > 0;
    }    




    /**
     * Gets the standard message header (the request id of the reply and the id it answers).
     */
    public MessageHeader getHeader()
    {
        return header;
    }

    public MessageHeader getMessageHeader()
    {
        return header;
    }

    /**
     * True when the server flagged the query as failed; the body then holds one error document.
     */
    public boolean hasError()
    {
        return (flags & WireProtocol.REPLY_QUERY_FAILURE) != 0;
    }

    /**
     * The server cursor id: 0 when the cursor is exhausted.
     */
    public long getCursorId()
    {
        return cursorId;
    }

    public int getStartingFrom()
    {
        return codec.getStartingFrom();
    }

    /**
     * The number of documents in this reply.
     */
    public int getNumberReturned()
    {
        return numberReturned;
    }

    public int getDocumentCount()
    {
        return numberReturned;
    }


    /**
     * Reads a reply header.
     * @returns The reply message parser.
     */
    public static ReplyParser readHeader(ByteSource reader, int requestId) throws ConversionException
    {    		
        // The header is read as a fixed block of 36 bytes.
        byte[] header = new byte[36];
    
        // Only a read that returns zero or less is reported as a failure. The message names the
        // request id.
        if (reader.read(header) <= 0)
        {
            throw ErrorMessages3.formatError(
                "readHeader", 
                "Unable to read the header of reply message response to {0}.", 
                new Object[] { Integer.valueOf(requestId) });
        }

        // Decoding starts at offset 0 of the buffer just read.
        return WireProtocol.readHeader(header, 0);
    }

	public int formatVersion;
	public int columnCount;	
	public Vector entries = new Vector();
	
	public ByteStringBuilder source = new ByteStringBuilder();
	public ByteStringBuilder table = new ByteStringBuilder();
	public ByteStringBuilder columns = new ByteStringBuilder();
	public ByteStringBuilder path = new ByteStringBuilder();
	
	public void parse()
	{
		// The whole source text is decoded at once; its first two ints are the format version and
		// column count.
		byte[] message = ByteConversions.decode(source.stringValue());
		MessageReader reader = new MessageReader(message);
					
		/* get format version */		
		formatVersion = reader.readInt();
		
		/* get column count */
		columnCount = reader.readInt();
		
		// Entries are read until the input runs out, each taking its column layout from
		// columnCount.
		while (reader.remaining() > 0)
		{
			ReplyEntry entry = new ReplyEntry();			
			entry.read(columnCount, reader);
			entries.add(entry);
		}
	}

	/**
	 * Returns false when nothing was parsed or no entry has the id; table, columns and path are
	 * then untouched.
	 */
	public boolean resolve(int entry_id)
	{
		if (source.length() > 0)
		{
			int n;
			ReplyEntry entry;						
			// Linear search; the first entry with a matching id wins.
			for (n = 0; n < entries.size(); n++)
			{
				entry = (ReplyEntry)entries.get(n);
				if (entry_id == entry.id)
				{
					/* get table name */			
					table.setBytesPrefix(entry.table.toBytes(), entry.table.length());
					
					/* get columns */
					columns.clear();
					columns.appendString(entry.columns);
					
					/* create path */
					path.clear();
					int i;
					for (i = 0; i < entry.pathLength; i++)
					{
						// Parts are joined with "/" and no leading or trailing separator.
						if (i != 0) path.appendChar('/');					
						path.appendBytes(Encoding.toBytes(entry.pathParts.get(i)));
					}	
					
					/* found */
					return true;
				}
			}
		}
		return false;
	}
}
