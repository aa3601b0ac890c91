/*
 * Exposes the current response's output as variables under the provider name "_response". getValue
 * answers "redirect" and "buffer". setValue dispatches on the name to set headers, status code or
 * description, redirect, write a file, base64 bytes or text, and switch buffering. A name may
 * carry a "prefix:" part, which is split off and lowercased; only "header" is acted on. The
 * response handle is captured once at construction, and when it is null every get returns null and
 * every set does nothing.
 */
package TaldaDex;

import java.io.IOException;
import java.util.Vector;

class ResponseVariables
  extends VariableProviderBase
{
  public static final String RESPONSE_NAME = "_response";

  /**
   * Prefix stored by withFilter; defaults to "*".
   */
  public String filter = "*";

  private RequestContext context = null;
  private ResponseHandle    response = null;

  public ResponseVariables(RequestContext context)
  {
    this.context = context;
    this.response = ResponseFactory.current();

    providerName = RESPONSE_NAME;
  }

  @Override
  public VariableProvider withFilter(String prefix, boolean addDomain)
  {
    // Filtering is done by creating a fresh provider, which also captures the current response
    // again.
    ResponseVariables dp = new ResponseVariables(context);
    dp.filter = prefix;
    return dp;
  }

  @Override
  public String getValue(String name, boolean structured)
  {
    String prefix = "";
    String value  = null;

    // Only the first ':' splits, so "header:Content-Type" gives prefix "header" and name
    // "Content-Type".
    int indexOf = name.indexOf(':');
    if (indexOf != -1)
    {
      prefix = name.substring(0, indexOf).toLowerCase();
      name = name.substring(indexOf + 1);
    }

    if (name.equals("redirect"))
    {
      if ( response != null )
        value = response.getOutput().getRedirectUrl();
    }
    else if ( name.equals( "buffer" ) )
    {
      if ( response != null )
      {
        // Yields "true" or "false" as text.
        value = "" + response.getOutput().isBuffered();
      }
    }

    return value;
  }

  @Override
  public Vector listNames(String prefix, boolean structured)
  {
    // Whatever prefix is passed, the same four fixed names are returned.
    if (prefix==null)
      prefix = "*";

    Vector names = new Vector();
    prefix = "";

    String[] keys = {"writefile", "header", "redirect", "statuscode"};
    for (int i=0; i<keys.length; i++)
      names.add(keys[i]);

    return names;
  }


  @Override
  public void setValue(String name, String value) throws JsonException
  {
    String prefix = "";
    Object target = null;

    int indexOf = name.indexOf(':');
    if (indexOf != -1)
    {
      prefix = name.substring(0, indexOf).toLowerCase();
      name = name.substring(indexOf + 1);
    }

    // The header check stands apart from the name checks below, so after setting a header those
    // checks still run against the stripped name.
    if (prefix.equals("header"))
    {
      if ( response != null )
        response.getOutput().setHeader(name, value);
    }
    // The value goes through ConvertUtil.toNumber and is truncated to int, so "404" sets status
    // 404.
    if (name.equals("statuscode"))
    {
     if ( response != null )
       response.getOutput().setStatusCode( (int) ConvertUtil.toNumber( value ) );
    }
    else if ( name.equals( "statusdescription" ) )
    {
      if ( response != null )
        response.getOutput().setStatusDescription( value );
    }
    // Starts a second chain, so a name handled by the status chain above is also tested here.
    if (name.equals("redirect"))
    {
      if ( response != null )
      {
        try
        {
          response.getOutput().redirect(value);
        }
        catch ( IOException ex )
        {
          // I/O failures are rethrown as JsonException, with the variable name as the code and the
          // cause's message appended.
          throw new JsonException("_response.redirect", "Could not redirect." + DecodeException.messageOf(ex));
        }
      }
    }
    else if (name.equals("writefile"))
    {
      if ( response != null )
      {
        // The file name is resolved against the request context before it is written.
        String fileName = FileHelper.resolvePath( context , value );

        try
        {
          response.getOutput().writeFile(fileName);
        }
        catch ( IOException ex )
        {
          throw new JsonException("_response.writefile", "Could not write the file to response." + DecodeException.messageOf(ex));
        }
      }
    }
    else if (name.equals("writebase64"))
    {
      if ( response != null )
      {
        // Bytes decoded from the base64 value are written unchanged.
        byte[] bytes = FileHelper.decodeBase64(value);

        try
        {
          response.getOutput().write(bytes, 0, bytes.length);
        }
        catch ( IOException ex )
        {
          throw new JsonException("_response.writebase64", "Could not write the file to response." + DecodeException.messageOf(ex));
        }
      }
    }
    else if ( name.equals( "buffer" ) )
    {
      if ( response != null )
      {
        response.getOutput().setBuffered( ConvertUtil.toBoolean( value ) );
      }
    }
    else if (name.equals("write"))
    {
      if ( response != null )
      {
        // Text is converted with Strings.toBytes before being written.
        byte[] bytes = Strings.toBytes(value);

        try
        {
          response.getOutput().write(bytes, 0, bytes.length);
        }
        catch ( IOException ex )
        {
          throw new JsonException("_response.write", "Could not write the data to response." + DecodeException.messageOf(ex));
        }
      }
    }
  }
}
