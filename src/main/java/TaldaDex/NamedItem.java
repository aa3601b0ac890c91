/*
 * Holds a single name for a script statement part, taken either from a string or from the token
 * stream. write emits nothing, and clone copies the name along with the base fields.
 */
package TaldaDex;

/**
 * Represents a named item. At this level, a named item contains only the
 * name.
 */
public class NamedItem extends ScriptStatementPart
{
    private String name;

    public NamedItem( String name, StatementContext context )
    {
        super( context );
        this.name = name;
    }

    public NamedItem( SqlTokenizer in, StatementContext context )
        throws Exception
    {
        super( context );
        // The first token is read and discarded. The name is the text of the token after it, and
        // any following options go to StatementParser.parseOptions.
        in.nextToken( );
        name = in.nextToken( ).text;
        StatementParser.parseOptions( this, in );
    }

    private NamedItem( StatementContext context )
    {
        super( context );
    }

    @Override
    public void write( ScriptWriter writer )
        throws Exception
    {
    }

    public String getName( )
    {
        return name;
    }

    @Override
    public Object clone( )
    {
        // The private constructor leaves name unset; copyFrom then fills in the name and the base
        // fields from this object.
        NamedItem copy = new NamedItem( null );
        copy.copyFrom( this );
        return copy;
    }

    @Override
    protected void copyFrom( ScriptStatementPart source )
    {
        super.copyFrom( source );
        // source must be a NamedItem, or the cast throws ClassCastException.
        name = ( (NamedItem)source ).name;
    }
}

// @EOF
