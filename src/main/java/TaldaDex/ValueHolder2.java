/*
 * Contract for a named value with a length, read and written as an Object.
 */
package TaldaDex;

public interface ValueHolder2
{
    public void setValue (Object value)
      throws DecodeException;
    public Object getValue ()
      throws DecodeException;
    public String getName ();
    public int getLength ();
}
