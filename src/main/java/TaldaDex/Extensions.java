/*
 * Encodes a list of Extension elements as one DER SEQUENCE. Tag 48 (0x30) is the universal
 * SEQUENCE tag, and the children are encoded into a scratch buffer first so that the outer tag and
 * length cover all of them.
 */
package TaldaDex;

class Extensions extends AsnCollection
{
    public Extensions( )
    {
        tag = 48;
    }

    @Override
    public void encode( DerBuffer output ) throws ErrorCodeException
    {
        DerBuffer buffer = new DerBuffer( );

        for ( int i = 0; i < items.size( ); i++ )
        {
            // Any item that is not an Extension stops encoding with error code 222 before anything
            // is written to output.
            if ( !( items.get( i ) instanceof Extension ) )
                throw new ErrorCodeException( 222, "Type validation error in Extensions." );

            Extension ext = (Extension)items.get( i );
            ext.encode( buffer );
        }

        buffer.wrapWithTag( tag );
        output.write( buffer.toByteArray( ) );
    }

    /**
     * Returns a new Extension, the type encode requires for every item.
     */
    @Override
    protected AsnElement createItem( )
    {
        return new Extension( );
    }
}

// @EOF
