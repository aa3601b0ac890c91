/*
 * Converts between vCard text and named rows of a FormatContext. readCard reads the whole input
 * into a string and passes it to VCardParser, which calls back parseProperty and setPropertyParam.
 * Those callbacks map each property to one or more rows, number repeats with "#index", mirror the
 * rows into an HTML table stored as a result under the card's FN, and record failures in the error
 * field, which is thrown after parsing. writeCard works the other way: it reads variable names
 * from the context, sorts them into known properties, "params:" entries and other names, and
 * writes one BEGIN/END block. Known properties are written first, then, unless "cardpropertyonly"
 * is set, other names as X-CUSTOM- lines. resetState clears the shared state, and parseProperty
 * calls it on each BEGIN.
 */
package TaldaDex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class VCard
  extends PropertyBase
  implements ValueHandler
{
  /**
   * HTML table text built while reading one card.
   */
  private StringBuffer output;
  /**
   * Set by callbacks and the write loop instead of throwing mid-way; a later failure overwrites an
   * earlier one, and it is thrown once the read or write finishes.
   */
  private JsonException error;  
  /**
   * Lowercased name of the property being parsed; setPropertyParam uses it to find the current
   * occurrence index.
   */
  private String propertyName;
  /**
   * Maps each lowercased property name to the PropertyIndex counting its occurrences in the
   * current card.
   */
  private Hashtable entries = new Hashtable();
  /**
   * Parameter name to a Vector of its values, filled by writeCard from "params:" names and read by
   * collectParameters.
   */
  private Hashtable params  = new Hashtable();
  private boolean cardPropertyOnly;
  private String cardName;
  
  private static String NEWLINE = "\r\n";
  /**
   * Only the keys matter; LOCK is just a non-null value, since Hashtable rejects null values.
   */
  private static Hashtable KNOWN_PROPERTIES = new Hashtable();
  
  private static Object LOCK = new Object();
  
  static
  {
    // properties we explicitly convert to rows
    KNOWN_PROPERTIES.put("BEGIN", LOCK);
    KNOWN_PROPERTIES.put("END", LOCK);
    KNOWN_PROPERTIES.put("SOURCE", LOCK);
    KNOWN_PROPERTIES.put("KIND", LOCK);
    KNOWN_PROPERTIES.put("BDAY", LOCK);
    KNOWN_PROPERTIES.put("ANNIVERSARY", LOCK);
    KNOWN_PROPERTIES.put("PRODID", LOCK);
    KNOWN_PROPERTIES.put("REV", LOCK);
    KNOWN_PROPERTIES.put("UID", LOCK);
    KNOWN_PROPERTIES.put("VERSION", LOCK);
    KNOWN_PROPERTIES.put("TITLE", LOCK);
    KNOWN_PROPERTIES.put("ROLE", LOCK);
    KNOWN_PROPERTIES.put("LANG", LOCK);
    KNOWN_PROPERTIES.put("TZ", LOCK);
    KNOWN_PROPERTIES.put("EMAIL", LOCK);
    KNOWN_PROPERTIES.put("XML", LOCK);
    KNOWN_PROPERTIES.put("NICKNAME", LOCK);
    KNOWN_PROPERTIES.put("ORG", LOCK);
    KNOWN_PROPERTIES.put("MEMBER", LOCK);
    KNOWN_PROPERTIES.put("RELATED", LOCK);
    KNOWN_PROPERTIES.put("CATEGORIES", LOCK);
    KNOWN_PROPERTIES.put("NOTE", LOCK);
    KNOWN_PROPERTIES.put("URL", LOCK);
    KNOWN_PROPERTIES.put("FBURL", LOCK);
    KNOWN_PROPERTIES.put("CALADRURI", LOCK);
    KNOWN_PROPERTIES.put("CALURI", LOCK);
    KNOWN_PROPERTIES.put("FN", LOCK);
    KNOWN_PROPERTIES.put("N", LOCK);
    KNOWN_PROPERTIES.put("PHOTO", LOCK);
    KNOWN_PROPERTIES.put("LOGO", LOCK);
    KNOWN_PROPERTIES.put("SOUND", LOCK);
    KNOWN_PROPERTIES.put("KEY", LOCK);
    KNOWN_PROPERTIES.put("GENDER", LOCK);
    KNOWN_PROPERTIES.put("ADR", LOCK);
    KNOWN_PROPERTIES.put("TEL", LOCK);
    KNOWN_PROPERTIES.put("IMPP", LOCK);
    KNOWN_PROPERTIES.put("GEO", LOCK);
    KNOWN_PROPERTIES.put("CLIENTPIDMAP", LOCK);
  }
  
  @Override
  public void resetState()
  {
    output = new StringBuffer();
    
    entries.clear();
    params.clear();
    
    error = null;
    
    propertyName = "";
    cardPropertyOnly = false;
    // Card name used for the result when no FN property is seen.
    cardName = "unnamed";
  }
  
  @Override
  public void writeCard( OutputStreamWriter out ) throws JsonException
  {
    prepare();
    
    FormatContext fc = getContext();
        
    // When true, only known properties are written and other names are skipped.
    boolean isPropOnly = ConvertUtil.toBoolean( fc.getValue( "cardpropertyonly" ) );
    
    try
    {
      out.write( "BEGIN:VCARD" + NEWLINE );
      
      String prefix = fc.getValue( "prefix" );
      
      // An empty prefix means all names.
      if ( StringUtil.isEmpty( prefix ) )
        prefix = "*";
      
      String[] names = fc.getVariables().findNames( prefix );

      Vector props = new Vector();
      Vector others = new Vector();
      
      for ( int i = 0; i < names.length; ++i )
      {
        if ( StringUtil.isEmpty( names[i] ) )
          continue;
        
        String propName  = "";
        String paramName = names[i];
        
        // For example "params:email_type" gives propName "params" and paramName "email_type".
        int pos = names[i].indexOf( ':' );
        
        if ( pos > -1 )
        {
          propName  = names[i].substring( 0, pos ).toLowerCase();
          paramName = names[i].substring( pos + 1 );
        }
        
        // The whole name, upper-cased, must be a known property, so a name containing ':' never
        // matches here.
        if ( KNOWN_PROPERTIES.containsKey( names[i].toUpperCase() ) )
        {
          // make sure we write out the report properties AFTER all
          // parameters have been populated
          props.add( names[i] );
        }
        else if ( propName.equals( "params" ) )
        {
          // Values are read from name#1 through name#rcount; an empty paramName stores an empty
          // list.
          int rcount = fc.getCount( names[i] );
          
          Vector values = new Vector(rcount);
          
          if ( !StringUtil.isEmpty( paramName ) )
          {
            for ( int idx = 0; idx < rcount; idx++ )
              values.add( fc.getValue( names[i] + "#" + (idx+1) ) );
          }

          params.put( paramName, values );
        }
        else
        {
          if ( !isPropOnly )
            others.add( names[i] );
        }
      }
      
      // now that we know all the attribute tags, we can write the attributes
      for ( int i = 0; i < props.size(); ++i )
        writeProperty( out, (String) props.get( i ), true );
      
      if ( !isPropOnly )
      {
        for ( int i = 0; i < others.size(); ++i )
          writeProperty( out, (String) others.get( i ), false );
      }
            
      out.write( "END:VCARD" + NEWLINE );
    }
    catch ( Exception e )
    {
      // Any failure, including I/O, becomes a JsonException with code "rsb:write"; the END line is
      // not written in that case.
      error = new JsonException( "rsb:write", e.getMessage() );
    }
    
    if ( error != null )
      throw error;
  }
  
  private void writeProperty( OutputStreamWriter out, String propName, boolean simple ) throws IOException, JsonException
  {
    // With more than one value every occurrence is written; with one or none a single line is
    // written for ordinal 0.
    int rcount = getContext().getCount( propName );
    
    if ( rcount > 1 )
    {
      for ( int i = 0; i < rcount; i++ )
        writePropertyValue( out, propName, i, simple );
    }
    else
      writePropertyValue( out, propName, 0, simple );
  }
  
  private void writePropertyValue( OutputStreamWriter out, String propName, int ordinal, boolean simple ) throws IOException, JsonException
  {
    FormatContext fc = getContext();
    
    String rowname = propName;
    String ucName  = propName.toUpperCase();
    
    // Only the part after ':' is used as the vCard property name.
    int pos = ucName.indexOf( ':' );
    
    if ( pos > -1 )
      ucName = ucName.substring( pos + 1 );
    
    // Ordinal 0 reads the bare name, while ordinal 1 reads "name#2" and ordinal 2 reads "name#3".
    if ( ordinal > 0 )
      rowname += "#" + ( ordinal + 1 );
    
    // The "X-" check is case-sensitive on the original name, so any name not starting with "X-"
    // gets the X-CUSTOM- prefix.
    if ( !simple && !propName.startsWith( "X-" ) )
      ucName = "X-CUSTOM-" + ucName;
    
    Vector paramList = new Vector();
    
    collectParameters( propName, ordinal, paramList );
    
    String value = fc.getValue( rowname );
    
    out.write( ucName );
    
    if ( paramList.size() > 0 )
    {
      for ( int i = 0; i < paramList.size(); ++i )
      {
        ParamEntry p = (ParamEntry) paramList.get( i );
        
        out.write( ";");
        out.write( p.name );
        out.write( "=" );
        out.write( p.getValue() );
      }
    }
    
    // Each line has the form NAME;PARAM=value:value followed by CRLF.
    out.write( ":" + value + NEWLINE );
  }
  
  /**
   * Adds a parameter for every stored key that begins with propName and is longer than propName
   * plus one separator character; the text after that character, upper-cased, is the parameter
   * name. For example, key "email_type" with values ["work","home"] gives TYPE=home for ordinal 1
   * and nothing for ordinal 2. Order follows Hashtable enumeration, which is unspecified.
   */
  private void collectParameters( String propName, int ordinal, Vector coll )
  {
    Enumeration names = params.keys();
    
    while ( names.hasMoreElements() )
    {
      String pn = (String) names.nextElement();
      
      if ( pn.startsWith( propName ) )
      {
        Vector values = (Vector) params.get( pn );
        
        if ( ordinal < values.size() )
        {
          if ( propName.length() + 1 < pn.length() )
          {
            ParamEntry pe = new ParamEntry();
            
            pe.name = pn.substring( propName.length() + 1  ).toUpperCase();
            pe.value = (String) values.get( ordinal );
            
            coll.add( pe );
          }
        }
      }
    }
  }
  
  @Override
  public void readCard( InputStreamReader in ) throws JsonException
  {
    prepare();
    
    cardPropertyOnly = ConvertUtil.toBoolean( getContext().getValue("cardpropertyonly") );

    VCardParser vp = new VCardParser( this );
    
    int readCount;
    // Reads in 1024-character chunks until read returns zero or -1, so the parser always sees the
    // whole text at once.
    char[] buffer = new char[ 1024 ];
    StringBuffer text = new StringBuffer();
    
    try
    {
      while ( ( readCount = in.read( buffer, 0, buffer.length ) ) > 0 )
        text.append( buffer, 0, readCount );
    }
    catch ( Exception e )
    {
      // The original exception's message is not carried into the error.
      throw new JsonException( "rsb:read", "Unable to read from the file." );
    }
    
    vp.parse( text.toString() );

    // Errors recorded by the callbacks surface only after the whole text is parsed.
    if ( error != null )
      throw error;
  }
  
  @Override
  public void parseProperty(String name, String value)
  {
    // The occurrence bookkeeping below runs before the null-context check, so counters advance
    // even when nothing is recorded.
    propertyName = name.toLowerCase();
    
    String ucName = name.toUpperCase();
    
    PropertyIndex propIndex = null;
    
    if ( !entries.containsKey( propertyName ) )
    {
      propIndex = new PropertyIndex();
      
      entries.put( propertyName, propIndex );
    }
    else
    {
      propIndex = (PropertyIndex) entries.get( propertyName );
      
      propIndex.next();
    }
    
    FormatContext fc = getContext();
    ValueTokenizer vt = new ValueTokenizer();
    
    if ( fc == null )
      return;
    
    try {

      if ( ucName.equals( "BEGIN" ) )
      {
        // BEGIN clears all state, including occurrence counters, so each card numbers its rows
        // afresh, and resets the context output for all names.
        resetState();
        
        output.append( "<table>" );
        
        fc.getOutput().reset( "*" );
      }
      else if ( ucName.equals( "END" ) )
      {
        output.append( "</table>" );
       
        // The table is stored under the FN value, or "unnamed" when the card had none.
        fc.putResult( cardName, output.toString() );
      }
      else if ( ucName.equals( "SOURCE" ) || ucName.equals( "KIND" ) || 
                ucName.equals( "BDAY" )   || ucName.equals( "ANNIVERSARY") || ucName.equals( "PRODID" )  || 
                ucName.equals( "REV" )    || ucName.equals( "UID" )    || ucName.equals( "VERSION" ) ||
                ucName.equals( "TITLE" )  || ucName.equals( "ROLE" )    || ucName.equals( "LANG" ) ||
                ucName.equals( "TZ" )     || ucName.equals( "EMAIL" )   || ucName.equals( "XML" ) ||
                ucName.equals( "NICKNAME" ) || ucName.equals( "ORG" )   || ucName.equals( "MEMBER" ) ||
                ucName.equals( "RELATED" )|| ucName.equals( "CATEGORIES") || ucName.equals( "NOTE") ||
                ucName.equals( "URL" )    || ucName.equals("FBURL" )   || ucName.equals( "CALADRURI" ) ||
                ucName.equals( "CALURI" ) )
      {
        // Each of these properties becomes a single row named property#index.
        appendRow( fc, propertyName + "#" + propIndex.index, value );
      }
      else if ( ucName.equals( "FN" ) )
      {
        // FN also becomes the name under which END stores the table.
        cardName = value;
        appendRow( fc, propertyName + "#" + propIndex.index, value );
      }
      else if ( ucName.equals( "N" ) )
      {
        // N is split on ';' into up to five rows, in order family, given, additional names,
        // honorific prefixes and suffixes; extra parts are ignored, and these rows carry no
        // #index.
        Vector names = new Vector(5);
        
        vt.setDelimiter( ';' );
        vt.setText( value );
        
        while ( vt.hasMoreTokens() )
          names.add( vt.nextToken() );
        
        if ( names.size() > 0 )
        {
          int count = names.size();
          
          appendRow( fc, "familyname", StringUtil.asString( names.get(0) ) );
          
          if ( count > 1 )
          {
            appendRow( fc, "givenname", StringUtil.asString( names.get(1) ) );
            
            if ( count > 2 )
            {
              appendRow( fc, "additionalnames", StringUtil.asString( names.get(2) ) );
              
              if ( count > 3 )
              {
                appendRow( fc, "honorificprefixes", StringUtil.asString( names.get(3) ) );
                
                if ( count > 4 )
                  appendRow( fc, "honorificsuffixes", StringUtil.asString( names.get(4) ) );
              }
            }
          }
        }
      }
      else if ( ucName.equals( "PHOTO" ) || ucName.equals( "LOGO" ) ||
                ucName.equals( "SOUND" ) || ucName.equals( "KEY" ) )
      {
        // A value such as "data:image/png;base64,AAAA" is tokenized into type "image/png",
        // encoding "base64" and data "AAAA"; anything not starting with "data" is recorded with
        // type "URI" and the whole value.
        vt.setDelimiter( ':' );
        vt.setText( value );
        
        if ( vt.hasMoreTokens() && vt.nextToken().toLowerCase().equals( "data" ) )
        {
          vt.setDelimiter( ';' );
          
          if ( vt.hasMoreTokens() )
            appendRow( fc, propertyName + "_type#" + propIndex.index, vt.nextToken() );
          
          // The encoding row is added only when a ',' remains after the type.
          if ( vt.remainder().indexOf( ',' ) > -1 )
          {
            vt.setDelimiter( ',' );
            if ( vt.hasMoreTokens() )
              appendRow( fc, propertyName + "_encoding#" + propIndex.index, vt.nextToken() );
          }
          
          appendRow( fc, propertyName + "#" + propIndex.index, vt.remainder() );
        }
        else
        {
          appendRow( fc, propertyName + "_type#" + propIndex.index, "URI" );
          appendRow( fc, propertyName + "#" + propIndex.index, value );
        }
      }
      else if ( ucName.equals( "GENDER" ) )
      {
        // Only the first letter counts, case-insensitively; an empty value or an unknown letter
        // gives "unknown".
        String gender = "unknown";
        
        if ( !StringUtil.isEmpty( value ) )
        {
          switch ( value.toUpperCase().charAt( 0 ) )
          {
            case 'M':  gender = "male";  break;
            case 'F':  gender = "female"; break;
            case 'O':  gender = "other";   break;
            case 'N':  gender = "none";    break;
            case 'U':  gender = "unknown"; break;
            default:   gender = "unknown"; break;
          }
        }
        
        appendRow( fc, "gender", gender );
      }
      else if ( ucName.equals( "ADR" ) )
      {
        // ADR parts fill, in order, pobox, ext, street, locality, region, code and country rows,
        // stopping at the last part present.
        Vector parts = new Vector(5);
        
        vt.setDelimiter( ';' );
        vt.setText( value );
        
        while ( vt.hasMoreTokens() )
          parts.add( vt.nextToken() );
        
        int i = 0;
        
        if ( i < parts.size() )
        {
          appendRow( fc, "adr_pobox#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
          
          if ( ++i < parts.size() )
          {
            appendRow( fc, "adr_ext#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
            
            if ( ++i < parts.size() )
            {
              appendRow( fc, "adr_street#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
              
              if ( ++i < parts.size() )
              {
                appendRow( fc, "adr_locality#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
                
                if ( ++i < parts.size() )
                {
                  appendRow( fc, "adr_region#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
                  
                  if ( ++i < parts.size() )
                  {
                    appendRow( fc, "adr_code#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
                    
                    if ( ++i < parts.size() )
                      appendRow( fc, "adr_country#" + propIndex.index, StringUtil.asString( parts.get(i) ) );
                  }
                }
              }
            }
          }
        }
      }
      else if ( ucName.equals( "TEL" ) )
      {
        vt.setText( value );

        vt.setDelimiter( ':' );
        
        // The text up to the first ':' (a "tel:" scheme) is dropped when present. If the rest contains "ext",
        // the number ends at ';' and everything after '=' becomes the extension row.
        boolean hasScheme = StringUtil.asString( value ).indexOf( ':' ) > -1;
        
        if ( hasScheme )
          vt.nextToken();
        
        String phone = StringUtil.asString( hasScheme ? vt.remainder() : value );
        
        // For "tel:123;ext=45" the scheme is skipped, the number row gets "123" and the ext row
        // "45".
        if ( phone.indexOf( "ext" ) > -1 )
        {
          vt.setDelimiter(  ';' );
          phone = vt.nextToken();
          vt.setDelimiter( '=' );
          vt.nextToken();
          appendRow( fc, "ext#" + propIndex.index, StringUtil.asString( vt.remainder() ) );
        }
        
        // The number row is written whether or not an extension was found.
        appendRow( fc, "tel#" + propIndex.index, phone );
      }
      else if ( ucName.equals( "IMPP" ) )
      {
        vt.setDelimiter( ':' );
        vt.setText( value );
        
        // The text before the first ':' becomes the protocol row and the next token the address
        // row.
        appendRow( fc, "impp_protocol#" + propIndex.index, StringUtil.asString( vt.nextToken() ) );
        appendRow( fc, "impp#" + propIndex.index, StringUtil.asString( vt.nextToken() ) );
      }
      else if ( ucName.equals( "GEO" ) )
      {
        vt.setDelimiter( ':' );
        vt.setText( value );
        
        String geo = StringUtil.asString( value );
        
        // Everything after the first ':'; when there is no ':' indexOf gives -1 and the whole
        // value is kept.
        appendRow( fc, "geo#" + propIndex.index, geo.substring( geo.indexOf( ':' ) + 1 ) );
      }
      else if ( ucName.equals( "CLIENTPIDMAP" ) )
      {
        vt.setDelimiter( ';' );
        vt.setText( value );
        
        // Produces a row named "clientpidmap_" plus the first ';' token, holding the second token.
        appendRow( fc, propertyName + "_" + StringUtil.asString( vt.nextToken() ), StringUtil.asString( vt.nextToken() ) );
      }
      else
      {
        // Unrecognised properties keep their upper-cased name and are skipped when
        // cardPropertyOnly is set.
        if ( !cardPropertyOnly )
          appendRow( fc, ucName + "#" + propIndex.index, value );
      }
     
    }
    catch ( JsonException e )
    {
      error = e;
    }
  }
  
  private void appendRow(FormatContext fc, String name, String value)
  {
    try
    {
     // Empty values produce neither an HTML row nor a context row; the name and value are escaped
     // only in the HTML, while the context gets the raw text.
     if ( !StringUtil.isEmpty( value ) )
     {
       output.append( "<tr><td>");
       output.append( TextUtil.escape( name ) );
       output.append( "</td><td>");
       output.append( TextUtil.escape( value ) );
       output.append( "</td></tr>");
       
 
       fc.setValue( name, value );
     }
    }
    catch ( JsonException e )
    {
      error = e;
    }
  }
  
  @Override
  public void setPropertyParam(String name, String value)
  {
    FormatContext fc = getContext();
    
    if ( fc != null )
    {
      // Relies on parseProperty having already run for this property, so that entries holds its
      // index; the parameter row is named property_param#index.
      PropertyIndex indexer = (PropertyIndex) entries.get( propertyName );
      
      try
      {
        fc.setValue( propertyName + "_" + name + "#" + indexer.index, value );
      }
      catch ( JsonException e )
      {
        error = e;
      }
    }
  }
}
