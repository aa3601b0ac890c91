/*
 * Reads every document of a server-side cursor. It sends one command query and collects the
 * cursor.firstBatch array from the reply. It then keeps sending getMore requests while the reply's
 * cursor.id is non-zero, appending each cursor.nextBatch. For each request it registers a
 * ResponseFuture in pendingResponses under the request id, sends the bytes on channel, reads the
 * reply header and body, parses the body into JSON documents and removes the registration. Each
 * batch goes to processBatch before its children are added to the returned list, and tracing runs
 * only when channel verbosity is 3 or more.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.List;

final class CursorBatchReader extends MongoRequest
{
    /**
     * Paths looked up in the first document of a reply: the initial batch, the getMore batch and
     * the cursor id.
     */
    private final static ColumnSpec firstBatchKey = ColumnSpec.of( "cursor.firstBatch", "cursor.firstBatch" );
    private final static ColumnSpec nextBatchKey  = ColumnSpec.of( "cursor.nextBatch", "cursor.nextBatch" );
    private final static ColumnSpec cursorIdKey   = ColumnSpec.of( "cursor.id", "cursor.id" );

    public CursorBatchReader( MongoConnection connection, String databaseName, String collectionName )
    {
        super( connection, databaseName, collectionName );
    }

    public CursorBatchReader( MongoConnection connection, String databaseName, String collectionName,
        ResultCallback<ResultItem> callback )
    {
        super( connection, databaseName, collectionName, callback );
    }

    @Override
    protected List<JsonNode> readDocuments()
        throws Exception
    {
        // Each message gets a fresh id from the channel, and pendingResponses is keyed by that id.
        int reqId = channel.nextRequestId( );
        ProcedureStatement query = new ProcedureStatement( null );
        query.add( command );
        // The command is followed by the collection's QueryDefinition and encoded with the request
        // settings; settings.slaveOk is also passed into the message.
        query.add( new QueryDefinition( collection ) );
        QueryEncoder encoder = new QueryEncoder( null, settings );
        encoder.applySettings( query );
        byte[] payload = WireProtocol.createQueryMessage( reqId, database, WireProtocol.COMMAND_COLLECTION,
            encoder.encode( ), encoder.encodeFallback( ), 0, -1, settings.slaveOk );
        ResponseFuture response = ResponseFuture.create( 1 );
        // The future is registered before send, so it is already in pendingResponses under reqId
        // by the time the reply can arrive.
        pendingResponses.register( reqId, response );
        channel.send( payload );

        if ( channel.getSettings( ).verbosity >= 3 )
        {
            channel.traceQuery( reqId, database, collection, settings.slaveOk, 0, -1 );
        }

        JsonStreamParser parser;
        JsonNode nextBatch;
        JsonNode nextCursorIdNode;
        ArrayList<JsonNode> docs = new ArrayList<JsonNode>( );
        ReplyParser reply = ReplyParser.readHeader( response, reqId );
        parser = new JsonStreamParser( null );
        readResponse( response, parser );
        // Removal uses the responseTo from the reply header, which identifies the request this
        // reply answers.
        pendingResponses.remove( reply.getHeader( ).getResponseTo( ) );

        // read query's batch.
        JsonNode batch = NodeResolver.resolve( parser.getDocuments( ).get( 0 ), firstBatchKey );
        // Both lookups read only the first parsed document of the reply.
        JsonNode cursorIdNode = NodeResolver.resolve( parser.getDocuments( ).get( 0 ), cursorIdKey );

        // If the reply has no firstBatch, an empty list is returned and no getMore is sent.
        if ( null == batch )
            return docs;

        processBatch( batch );
        if ( batch.size( ) > 0 )
            docs.addAll( batch.getChildren( ) );

        if ( channel.getSettings( ).verbosity >= 3 )
        {
            channel.traceReply( reply.getHeader( ).getRequestId( ), reply.getHeader( ).getResponseTo( ),
                ByteCodec.parseLong( cursorIdNode.value + "", 0L ), batch.size( ) );
        }

        // read remaining batch data.
        for ( ;; )
        {
            // A cursor id of 0 means the server has no more results, so the loop ends there.
            // parseLong is given 0L as its second argument.
            long cursorId = ByteCodec.parseLong( cursorIdNode.value + "", 0L );
            if ( 0 == cursorId )
                break;

            // Each getMore gets its own request id and future, registered and removed the same way
            // as the first query.
            reqId = channel.nextRequestId( );
            // getMore is sent to the same database that was used for the first query.
            payload = WireProtocol.createGetMoreCommand( reqId, database, collection, cursorId,
                settings.slaveOk );
            response = ResponseFuture.create( 1 );
            pendingResponses.register( reqId, response );
            channel.send( payload );

            if ( channel.getSettings( ).verbosity >= 3 )
            {
                channel.traceGetMore( reqId, database, collection, cursorId, 0 );
            }

            reply = ReplyParser.readHeader( response, reqId );
            parser = new JsonStreamParser( null );
            readResponse( response, parser );
            pendingResponses.remove( reply.getHeader( ).getResponseTo( ) );

            // read remaining query's batch.
            nextBatch = NodeResolver.resolve( parser.getDocuments( ).get( 0 ), nextBatchKey );
            nextCursorIdNode = NodeResolver.resolve( parser.getDocuments( ).get( 0 ), cursorIdKey );

            // A reply without nextBatch ends the loop and leaves batch and cursorIdNode unchanged.
            if ( nextBatch == null )
                break;

            // The cursor id advances only after a batch is found, so the next pass uses the id
            // from this reply.
            cursorIdNode = nextCursorIdNode;
            batch = nextBatch;
            processBatch( batch );
            if ( batch.size( ) > 0 )
                docs.addAll( batch.getChildren( ) );

            if ( channel.getSettings( ).verbosity >= 3 )
            {
                channel.traceReply( reply.getHeader( ).getRequestId( ), reply.getHeader( ).getResponseTo( ),
                    ByteCodec.parseLong( cursorIdNode.value + "", 0L ), batch.size( ) );
            }
        }

        // Documents come back in arrival order: firstBatch first, then each nextBatch in turn.
        return docs;
    }
}

// @EOF
