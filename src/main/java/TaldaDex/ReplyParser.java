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
    private MessageHeader connection;
    private int flags;
    private long requestId;
    private int opcode;
    private int length;
    private ReplyCodec codec;

    /**
     * Creates the reply message parser.
     */
    protected ReplyParser(
    		MessageHeader connection,
        int flags, 
        long requestId, 
        int opcode, 
        int length)
    {        
        this.connection = connection;
        this.flags = flags;
        this.requestId = requestId;
        this.opcode = opcode;
        this.length = length;
        // Must run last, because the codec is built from requestId, opcode and length.
        createCodec();
    }

    
    /**
     * Creates the reply message codec.
     */
    private void createCodec()
    {
    	codec = new ReplyCodec(requestId, opcode, length);
    }

    
    /**
     * Gets the connection.
     * @returns The connection.
     */
    public MessageHeader getConnection()
    {
        return connection;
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
     * Gets the length.
     * @returns The length of the message.
     */
    public int getLength()
    {
        return length;
    }

    
    /**
     * Gets the request id.
     * @returns The request id.
     */
    public long getRequestId()
    {
        return requestId;
    }


    /**
     * Gets the standard message header (the request id of the reply and the id it answers).
     */
    public MessageHeader getHeader()
    {
        return connection;
    }

    public MessageHeader getMessageHeader()
    {
        return connection;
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
        return requestId;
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
        return length;
    }

    public int getDocumentCount()
    {
        return length;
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
						if (i != 0) path.appendString("/");					
						path.appendString(entry.pathParts.get(i));
					}	
					
					/* found */
					return true;
				}
			}
		}
		return false;
	}
}
