package TaldaDex;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * Reads query results in blocks: the first block is fetched at construction, and the next one is
 * requested early while the current one is bound. Blocks are cached by page id as a string key.
 */
final class BlockCursor
    extends AbstractCursor
    implements CursorApi {
    private static final int START = 0;
    private static final int NO_INDEX = -1;
    //////////////////////////////////////////////////////////////////////////////
    //	DATA MEMBERS
    //////////////////////////////////////////////////////////////////////////////
    private final MongoConnection connection;
    private final ConnectionSettings header;
    private final Journal journal;
    private final RowFactory rowFactory;
    private final RequestMessage request;
    private final boolean scrollable;
    private final int pageId;
    /**
     * Keys are page ids turned into strings with + "", and every lookup must use the same form.
     */
    private HashMap<String, CachedBlock> blockCache = new HashMap<>();
    //////////////////////////////////////////////////////////////////////////////
    //	STATE MEMBERS
    //////////////////////////////////////////////////////////////////////////////    
    private long blockOffset = -1;
    private int blockIndex = NO_INDEX;
    private int remainingLimit;
    private CachedBlock currentBlock = null;
    //////////////////////////////////////////////////////////////////////////////
    //	CACHE ITEM
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Cached state of one requested block.
     */
    private class CachedBlock {        
        public DataBlock data;
        public QueryInfo rows;
        public int pageId;
        public long offset;
        public int nextPageId;
    }
    //////////////////////////////////////////////////////////////////////////////
    //	CONSTRUCTOR
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Create an instance of a <code>BlockCursor </code> object.
     * @param connection is a <code>MongoConnection </code>.
     * @param request is a <code>RequestMessage </code>.
     * @param factory is a <code>RowFactory </code>.
     * @throws ConversionException
     */
    public BlockCursor(MongoConnection connection, RequestMessage request, 
                        RowFactory factory)
        throws ConversionException {
        this(connection, request, factory, false);
    }
    /**
     * Create an instance of a <code>BlockCursor </code> object.
     * @param connection is a <code>MongoConnection </code>.
     * @param request is a <code>RequestMessage </code>.
     * @param factory is a <code>RowFactory </code>.
     * @param scroll is a <code>boolean </code>.
     * @throws ConversionException
     */
    public BlockCursor(MongoConnection connection, RequestMessage request, 
                        RowFactory factory, boolean scroll)
        throws ConversionException {
        super(connection.getSettings());
        this.connection = connection;
        this.header = connection.getSettings();
        this.rowFactory = factory;
        this.request = request;
        this.journal = connection.getResponseBuffer();
        this.scrollable = scroll;
        // The limit is taken as an absolute value, so a negative limit counts down like a positive
        // one. A limit of 0 means no limit.
        this.remainingLimit = Math.abs(request.numberToReturn);
        this.pageId = connection.nextRequestId();
        readInitialBlock(request, request.fieldSelector);
    }
    /**
     * Reads the next row from the cursor and returns a boolean
     * flag to determine whether the request was successful.
     * @return &lt;true&gt; if the row was successfully read.
     * @throws ConversionException
     */
    @Override
    public boolean next()
        throws ConversionException {
        // have we already read all the rows from the block?
        if ((blockIndex + 1) < currentBlock.rows.getRowCount()) {
            ++blockIndex;
            return true;
        }
        
        // non-scrollable cursors drop the block once all of its rows were read
        if (!scrollable) {
            // A scrollable cursor keeps finished blocks so first() and previous() can return to
            // them.
            currentBlock.rows.close();
            blockCache.remove(currentBlock.pageId + "");
        }
        // is there another block and is the limit not yet reached?
        if ((0 != blockOffset)
            && ((remainingLimit > 0) || (0 == request.numberToReturn))) {
            // The next block's entry was cached by prefetchBlock; its rows stay null until
            // loadBlock parses it.
            CachedBlock nextBlock = blockCache.get(currentBlock.nextPageId + "");
            
            // have we loaded the block yet?
            if (null == nextBlock.rows)
                this.loadBlock(nextBlock);
            else
                blockOffset = nextBlock.offset;
            currentBlock = nextBlock;
            blockIndex = NO_INDEX;
            // Recurses so the newly loaded block's first row is checked; an empty block moves on
            // to the one after it.
            return next();
        }
        else {
            return false;
        }
    }
    /**
     * Retrieves the value of the designated column.
     * @param column is an <code>int </code>.
     * @return is an <code>Object </code>.
     * @throws ConversionException
     */
    @Override
    public Object getColumnValue(final int column)
        throws ConversionException {
        // Valid only after next() or absolute() has put blockIndex on a row.
        return currentBlock.rows.getRow(blockIndex)[column];
    }
    /**
     * Retrieve the number of rows in the current block, loading
     * the block first if it has not been loaded yet.
     * @return an <code>int </code> containing row count.
     * @throws ConversionException
     */
    @Override
    public int getBlockRowCount()
        throws ConversionException {
        // have we loaded the block yet?
        if (currentBlock.rows == null)
            this.loadBlock(currentBlock);
            
        return (currentBlock.rows.getRowCount());
    }
    /**
     * Close the row data of the current block and of all cached blocks.
     */
    @Override
    public void close()
        throws ConversionException {
        if (currentBlock != null) {
            // currentBlock is also held in the cache, so it can be closed a second time in the
            // loop below.
            currentBlock.rows.close();
            currentBlock = null;
        }
        // close any of the outstanding blocks if they have been
        // loaded (other than the current block)
        for (Enumeration<String> e = ByteCodec.keys(blockCache); e.hasMoreElements(); ) {
            CachedBlock entry = blockCache.get(e.nextElement());
            if (entry.rows != null) entry.rows.close();
        }
        // clear all the blocks
        blockCache.clear();
    }
    //////////////////////////////////////////////////////////////////////////////
    //	STATE TRANSLATION
    //////////////////////////////////////////////////////////////////////////////
    /**
     * Moves the cursor to the block linked from the current block
     * and resets the row index. Only scrollable cursors support this.
     * @return boolean &lt;true&gt; if the cursor can be repositioned
     * @throws ConversionException
     * @see next
     * */
    @Override
    public boolean previous()
        throws ConversionException {
        if (!scrollable)
            return (false);
            
        CachedBlock previousBlock;
        // Offset 0 (START) is treated as having no block to go back to.
        boolean result = (blockOffset != START);
        
        if (result) {
            // The previous block is the cached one whose nextPageId links to the current block.
            int linkedPageId = currentBlock.pageId;
            previousBlock = currentBlock;
            for (CachedBlock block : blockCache.values())
                if (block.nextPageId == linkedPageId)
                    previousBlock = block;
            currentBlock = previousBlock;
            blockOffset = currentBlock.offset;
            blockIndex = NO_INDEX;
        }
        return result;
    }
    /**
     * Positions the cursor at the provided row index returning &lt;true&gt; 
     * if the operation was successful.
     * @param destination to reposition the cursor at.
     * @return <code>boolean </code> &lt;true&gt; if successful
     * @throws ConversionException
     */
    @Override
    public boolean absolute(int destination)
        throws ConversionException {
        // Sets the row within the current block only, with no bounds check; it always returns
        // true.
        blockIndex = destination;
        return true;
    }
    /**
     * Reset the cursor to the first block and its row index to the start.
     * Only scrollable cursors support this.
     * @return boolean &lt;true&gt; if the reset was successful
     * @throws ConversionException
     * */
    @Override
    public boolean first()
        throws ConversionException {
        if (!scrollable)
            return (false);
            
        // The first block is cached under this cursor's own pageId.
        CachedBlock firstBlock = blockCache.get(pageId + "");
        currentBlock = firstBlock;
        blockOffset = currentBlock.offset;
        blockIndex = NO_INDEX;
        return true;
    }
    //////////////////////////////////////////////////////////////////////////////
    //	INTERNAL FUNCTIONS
    //////////////////////////////////////////////////////////////////////////////
    /*  readInitialBlock
    **********************/
    /**
     * Executes the original request and prepares the initial data block.
     * <p></p>
     * @param query is a <code>RequestMessage </code>
     * @param fields is a <code>byte </code> array
     * @throws ConversionException
     */
    private void readInitialBlock(RequestMessage query, byte[] fields)
        throws ConversionException {
        int messageId = this.pageId;
        // Create the message to send
        byte[] data = WireProtocol.createQueryMessageFromRequest( messageId, query);
        // The block wraps request.query and is recorded in the journal before sending, so the
        // reply can be matched to messageId.
        DataBlock block = DataBlock.wrap(request.query);
        // Record the message
        journal.record(messageId, block);
        // Send the message
        connection.send(data);

        if (connection.getSettings().verbosity
            >= 3)
            connection.onRecord(messageId,
                                this.request.database,
                                this.request.collection,
                                this.request.slaveOk,
                                this.request.numberToSkip,
                                this.request.numberToReturn);
    
        // Parse the block
        BlockReader message =BlockReader.parse(block, messageId);
        // Check for errors
        checkHeader(block, message);
        // The limit is reduced only when a limit was set; with a limit of 0, remainingLimit stays
        // 0.
        if (this.request.numberToReturn != 0)
            remainingLimit -= message.getRowCount();
        // Create block entry
        CachedBlock cachedBlock = new CachedBlock();
        // Get block offset
        blockOffset = message.getOffset();
        // Check to see if we have another page to retrieve
        if ((0 != blockOffset)
            && ((remainingLimit > 0) || (0 == request.numberToReturn))) {
            // Calculate page size
            int pageSize = header.pageSize;
            
            // Truncate page size if remaining limit is less than the calculated pageSize
            if (remainingLimit > 0)
                pageSize = Math.min(remainingLimit, pageSize);
            // Save the next page id to retrieve
            cachedBlock.nextPageId = connection.nextRequestId();
            // Initiate the block retrieval.
            this.prefetchBlock(cachedBlock.nextPageId, blockOffset, pageSize);
        }
        // Save the message
        cachedBlock.data = block;
        // Save a row structure into the block
        cachedBlock.rows = new QueryInfo();
        cachedBlock.pageId = messageId;
        cachedBlock.offset = blockOffset;
        // Cache the block
        blockCache.put(messageId + "", cachedBlock);
        // Bind a RowHanler to work with the rows
        RowHandlerBase handler = rowFactory.createHandler(cachedBlock.rows);
        // Set the current block
        currentBlock = cachedBlock;
        // Bind the data into the current block
        bindRows(block, handler, message);
        // Release the message
        journal.release(message.getMeta().getNextPageId());

        if (connection.getSettings().verbosity
            >= 3)
            connection.onCounter( message.getMeta().getPageId(),
                                message.getMeta().getNextPageId(),
                                message.getOffset(),
                                message.getRowCount());
    }
    /*  prefetchBlock
    ******************/
    /**
     * Creates and sends a GET_MORE message to the remote server
     * and caches an entry for the block; its rows are loaded later.
     * @param messageId is a <code>int </code>
     * @param offset is a <code>long </code>
     * @param pageSize is a <code>int </code>
     * @throws ConversionException
     */
    private void prefetchBlock(int messageId, long offset, int pageSize)
        throws ConversionException {
        // Create the message
        byte[] data =WireProtocol.createGetMoreMessage(messageId,
                                                request.database,
                                                request.collection,
                                                pageSize,
                                                offset);
        // Create a block instance
        DataBlock block = DataBlock.wrap(request.query);
        // Record the message
        journal.record(messageId, block);
        // Send the message
        connection.send(data);

        if (connection.getSettings().verbosity
            >= 3)
            connection.onMetric( messageId,
                                this.request.database,
                                this.request.collection,
                                offset, pageSize);
        // Create block entry
        CachedBlock cachedBlock = new CachedBlock();
        // Save the reference to the current block
        cachedBlock.data = block;
        // Reserve the rows
        cachedBlock.rows = null;
        cachedBlock.pageId = messageId;
        // Cache the block
        blockCache.put(messageId + "", cachedBlock);
    }
    //////////////////////////////////////////////////////////////////////////////
    //	PROCESSING
    //////////////////////////////////////////////////////////////////////////////
    private void loadBlock(CachedBlock cachedBlock)
    throws ConversionException {
        // Parse the block
        BlockReader message =BlockReader.parse( cachedBlock.data,
                                                    cachedBlock.pageId);
        
        if (connection.getSettings().verbosity
            >= 3)
            connection.onCounter( message.getMeta().getPageId(),
                                    message.getMeta().getNextPageId(),
                                    message.getOffset(),
                                    message.getRowCount());
        
        if (this.request.numberToReturn != 0)
            remainingLimit -= message.getRowCount();
        // Get block offset
        blockOffset = message.getOffset();
        // Check to see if we have another page to retrieve
        if ((0 != blockOffset)
            && ((remainingLimit >= 0) || (0 == request.numberToReturn))) {
            // Calculate page size
            int pageSize = header.pageSize;


            // Truncate page size if remaining limit is less than the calculated pageSize
            if (remainingLimit > 0)
                pageSize = Math.min(remainingLimit, pageSize);
            // Save the next page id to retrieve
            cachedBlock.nextPageId = connection.nextRequestId();
            // Initiate the block retrieval.
            this.prefetchBlock(cachedBlock.nextPageId, blockOffset, pageSize);
        }
        // Save a row structure into the block
        cachedBlock.rows = new QueryInfo();
        // Save the offset
        cachedBlock.offset = blockOffset;
        // Bind a RowHanler to work with the rows
        RowHandlerBase handler = rowFactory.createHandler(cachedBlock.rows);
        // Bind the data into the current block
        bindRows( cachedBlock.data, handler, message);
        // The loaded block becomes current here; next() then sets currentBlock again itself.
        currentBlock = cachedBlock;
        // Release the message
        journal.release(message.getMeta().getNextPageId());
    }
    
}
