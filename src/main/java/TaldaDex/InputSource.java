/*
 * Makes the InputSourceBase constructors public: empty, from a source string, from a source string
 * with a key, or from a named InputStream.
 */
package TaldaDex;

import java.io.InputStream;

public class InputSource extends InputSourceBase
{
    public InputSource( )
    {
    }

    public InputSource( String source )
    {
        super( source );
    }

    public InputSource( String source, String key )
    {
        super( source, key );
    }

    public InputSource( String name, InputStream stream )
    {
        super( name, stream );
    }
}

// @EOF
