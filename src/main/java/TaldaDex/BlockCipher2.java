/*
 * Wraps one BlockCipherEngine, created in the constructor, which receives this object as both of
 * its callback arguments. Setters forward to the engine and rethrow any DerException as
 * CipherRuntimeException, while getters return the engine's values directly. Callers set the mode,
 * padding, key material, encoding and streams, then drive the work through processFile,
 * encryptBlock or decryptBlock with a final flag, finish, reset, close and dispose. The name
 * methods translate between the int constants and names matched without regard to case.
 */
package TaldaDex;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Facade over BlockCipherEngine that turns every checked DerException into an unchecked
 * CipherRuntimeException and passes engine callbacks on to an optional listener.
 */
public class BlockCipher2 implements CipherCallback
{
    /**
     * These ints are stored in the engine, and the name methods map each one to exactly one name.
     * No constant has the value 6, so getModeName throws for it.
     */
    public static final int MODE_CBC = 0;
    public static final int MODE_ECB = 1;
    public static final int MODE_OFB = 2;
    public static final int MODE_CFB = 3;
    public static final int MODE_CTS = 4;
    public static final int MODE_8OFB = 5;
    public static final int MODE_8CFB = 7;
    /**
     * Padding values run from 0 to 4, and getPaddingName and setPaddingName map each one to a
     * name.
     */
    public static final int PADDING_PKCS7 = 0;
    public static final int PADDING_ZEROS = 1;
    public static final int PADDING_NONE = 2;
    public static final int PADDING_ANSIX923 = 3;
    public static final int PADDING_ISO10126 = 4;

    /**
     * Only the constructor assigns this field, and every wrapper except dispose dereferences it
     * without a null check.
     */
    private BlockCipherEngine cipher = null;

    /**
     * Optional. While it is null, onError and onProgress discard what the engine reports.
     */
    private BlockCipherListener listener = null;

    /**
     * Equivalent to passing a null listener, so engine callbacks are ignored until setListener is
     * called.
     */
    public BlockCipher2( )
    {
        this( null );
    }

    public BlockCipher2( BlockCipherListener listener )
    {
        this.listener = listener;

        try
        {
            // This object is passed as both callback arguments, so the engine's error and progress
            // reports arrive at onError and onProgress below.
            cipher = new BlockCipherEngine( this, this );
            // The defaults are applied while the engine's initializing flag is set.
            cipher.initializing = true;

            // Assign default values.
            cipher.setOverwrite( false );
            cipher.setCipherMode( MODE_CBC );
            cipher.setCipherType( "" );
            cipher.setKey( new byte[0] );
            cipher.setIv( new byte[0] );
            cipher.setAad( new byte[0] );
            cipher.setEncoding( "" );
            cipher.setFormat( "" );
            cipher.setCompress( false );
            cipher.setPadding( PADDING_PKCS7 );
            cipher.setStreamMode( false );
        }
        catch ( DerException e )
        {
        }

        // A DerException from any default setter is caught silently, and the defaults after it are
        // not applied. This line runs after the catch, so the flag is cleared in either case.
        cipher.initializing = false;
    }

    /**
     * Takes effect from the next engine callback onward.
     */
    public void setListener( BlockCipherListener listener )
    {
        this.listener = listener;
    }

    /**
     * Returns the engine's raw int, which may be a value that getModeName rejects.
     */
    public int getMode( )
    {
        return cipher.getCipherMode( );
    }

    /**
     * Translates the engine's mode into its name, e.g. MODE_8CFB (7) gives "8CFB". Any other value
     * raises a DerException, which the catch turns into a CipherRuntimeException.
     */
    public String getModeName( )
    {
        try
        {
            int mode = getMode( );
            switch ( mode )
            {
                case MODE_CBC:
                    return "CBC";
                case MODE_ECB:
                    return "ECB";
                case MODE_OFB:
                    return "OFB";
                case MODE_CFB:
                    return "CFB";
                case MODE_CTS:
                    return "CTS";
                case MODE_8OFB:
                    return "8OFB";
                case MODE_8CFB:
                    return "8CFB";
                default:
                    throw new DerException( "The Enum value '" + mode + "' is invalid." );
            }
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void setMode( int mode )
    {
        try
        {
            cipher.setCipherMode( mode );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * Matching ignores case, so "cbc" selects MODE_CBC (0). setMode already wraps engine errors,
     * so this catch only sees the null-name and unknown-name DerExceptions thrown here.
     */
    public void setModeName( String modeName )
    {
        try
        {
            if ( modeName == null )
                throw new DerException( "The Enum string value can't be null." );

            if ( modeName.equalsIgnoreCase( "CBC" ) )
                setMode( MODE_CBC );
            else if ( modeName.equalsIgnoreCase( "ECB" ) )
                setMode( MODE_ECB );
            else if ( modeName.equalsIgnoreCase( "OFB" ) )
                setMode( MODE_OFB );
            else if ( modeName.equalsIgnoreCase( "CFB" ) )
                setMode( MODE_CFB );
            else if ( modeName.equalsIgnoreCase( "CTS" ) )
                setMode( MODE_CTS );
            else if ( modeName.equalsIgnoreCase( "8OFB" ) )
                setMode( MODE_8OFB );
            else if ( modeName.equalsIgnoreCase( "8CFB" ) )
                setMode( MODE_8CFB );
            else
                throw new DerException( "The Enum string value '" + modeName + "' is invalid." );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public String getCipherType( )
    {
        return cipher.getCipherType( );
    }

    /**
     * The type string goes to the engine unchanged, and any rejection surfaces as
     * CipherRuntimeException.
     */
    public void setCipherType( String type )
    {
        try
        {
            cipher.setCipherType( type );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public byte[] getKey( )
    {
        return cipher.getKey( );
    }

    /**
     * The array is cloned before it reaches the engine, so later edits to the caller's array leave
     * the stored key alone. A null key is passed on as null.
     */
    public void setKey( byte[] key )
    {
        try
        {
            cipher.setKey( key != null ? (byte[])key.clone( ) : null );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * Passes the array and both bounds straight to BytesHelper.copyOfRange; nothing is checked
     * here.
     */
    public void setKeyPart( byte[] key, int startIndex, int length )
    {
        try
        {
            cipher.setKey( BytesHelper.copyOfRange( key, startIndex, length ) );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * The text is converted to bytes with the charset the engine reports at call time, and those
     * bytes are stored as the key.
     */
    public void setKeyString( String keyPassword )
    {
        try
        {
            cipher.setKey( BytesHelper.toBytes( keyPassword, cipher.getCharset( ) ) );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public byte[] getIv( )
    {
        return cipher.getIv( );
    }

    /**
     * The same cloning rule as setKey applies to the IV.
     */
    public void setIv( byte[] iv )
    {
        try
        {
            cipher.setIv( iv != null ? (byte[])iv.clone( ) : null );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * The slice and string forms for the IV work like setKeyPart and setKeyString.
     */
    public void setIvPart( byte[] iv, int startIndex, int length )
    {
        try
        {
            cipher.setIv( BytesHelper.copyOfRange( iv, startIndex, length ) );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void setIvString( String ivPassword )
    {
        try
        {
            cipher.setIv( BytesHelper.toBytes( ivPassword, cipher.getCharset( ) ) );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public byte[] getAad( )
    {
        return cipher.getAad( );
    }

    /**
     * Cloned before storing, as in setKey; null is passed on as null.
     */
    public void setAad( byte[] aad )
    {
        try
        {
            cipher.setAad( aad != null ? (byte[])aad.clone( ) : null );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * The slice and string forms for aad follow the same pattern as the key methods.
     */
    public void setAadPart( byte[] aad, int startIndex, int length )
    {
        try
        {
            cipher.setAad( BytesHelper.copyOfRange( aad, startIndex, length ) );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void setAadString( String aadPassword )
    {
        try
        {
            cipher.setAad( BytesHelper.toBytes( aadPassword, cipher.getCharset( ) ) );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public String getEncoding( )
    {
        return cipher.getEncoding( );
    }

    /**
     * Forwards the encoding name unchanged; the constructor starts it at an empty string.
     */
    public void setEncoding( String type )
    {
        try
        {
            cipher.setEncoding( type );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public String getFormat( )
    {
        return cipher.getFormat( );
    }

    public void setFormat( String format )
    {
        try
        {
            cipher.setFormat( format );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * Returns whatever the engine's getResult gives; this wrapper adds no copy.
     */
    public byte[] getResult( )
    {
        return cipher.getResult( );
    }

    public boolean getCompress( )
    {
        return cipher.getCompress( );
    }

    public void setCompress( boolean compress )
    {
        try
        {
            cipher.setCompress( compress );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public int getPadding( )
    {
        return cipher.getPadding( );
    }

    /**
     * Padding counterpart of getModeName, e.g. PADDING_ANSIX923 (3) gives "ANSIX923". Other values
     * end in CipherRuntimeException.
     */
    public String getPaddingName( )
    {
        try
        {
            int padding = getPadding( );
            switch ( padding )
            {
                case PADDING_PKCS7:
                    return "PKCS7";
                case PADDING_ZEROS:
                    return "ZEROS";
                case PADDING_NONE:
                    return "NONE";
                case PADDING_ANSIX923:
                    return "ANSIX923";
                case PADDING_ISO10126:
                    return "ISO10126";
                default:
                    throw new DerException( "The Enum value '" + padding + "' is invalid." );
            }
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void setPadding( int padding )
    {
        try
        {
            cipher.setPadding( padding );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * Ignores case like setModeName, so "iso10126" selects PADDING_ISO10126 (4). A null or unknown
     * name throws CipherRuntimeException.
     */
    public void setPaddingName( String paddingName )
    {
        try
        {
            if ( paddingName == null )
                throw new DerException( "The Enum string value can't be null." );

            if ( paddingName.equalsIgnoreCase( "PKCS7" ) )
                setPadding( PADDING_PKCS7 );
            else if ( paddingName.equalsIgnoreCase( "ZEROS" ) )
                setPadding( PADDING_ZEROS );
            else if ( paddingName.equalsIgnoreCase( "NONE" ) )
                setPadding( PADDING_NONE );
            else if ( paddingName.equalsIgnoreCase( "ANSIX923" ) )
                setPadding( PADDING_ANSIX923 );
            else if ( paddingName.equalsIgnoreCase( "ISO10126" ) )
                setPadding( PADDING_ISO10126 );
            else
                throw new DerException( "The Enum string value '" + paddingName + "' is invalid." );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public boolean isStreamMode( )
    {
        return cipher.isStreamMode( );
    }

    public void setStreamMode( boolean streamMode )
    {
        try
        {
            cipher.setStreamMode( streamMode );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * Returns the engine's string result for the named file; a DerException surfaces as
     * CipherRuntimeException.
     */
    public String processFile( String fileName )
    {
        try
        {
            return cipher.processFile( fileName );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * reset, finish and close only forward to the engine, each converting DerException the same
     * way.
     */
    public void reset( )
    {
        try
        {
            cipher.reset( );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * data and final_ are forwarded unchanged, and the engine's output array is returned as it is.
     */
    public byte[] encryptBlock( byte[] data, boolean final_ )
    {
        try
        {
            return cipher.encryptBlock( data, final_ );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void finish( )
    {
        try
        {
            cipher.finish( );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public byte[] decryptBlock( byte[] data, boolean final_ )
    {
        try
        {
            return cipher.decryptBlock( data, final_ );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void close( )
    {
        try
        {
            cipher.close( );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * The stream setters pass their streams straight to the engine without a null check.
     */
    public void setInputStream( InputStream is )
    {
        try
        {
            cipher.setInputStream( is );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    public void setOutputStream( OutputStream os )
    {
        try
        {
            cipher.setOutputStream( os );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * Unlike the other wrappers, this one checks cipher for null before calling it.
     */
    public void dispose( )
    {
        try
        {
            if ( cipher != null )
                cipher.dispose( );
        }
        catch ( DerException e )
        {
            throw new CipherRuntimeException( e );
        }
    }

    /**
     * CipherCallback hook called by the engine. It is forwarded only when a listener is set;
     * otherwise it is dropped.
     */
    public void onError( int type, String name )
    {
        if ( listener != null )
            listener.onError( type, name );
    }

    /**
     * Progress counterpart of onError, with the same null-listener rule.
     */
    public void onProgress( long current, int total )
    {
        if ( listener != null )
            listener.onProgress( current, total );
    }
}
