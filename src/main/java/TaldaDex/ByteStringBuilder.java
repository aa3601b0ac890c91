/*
 * Collects bytes in a ByteArrayBuilder and converts strings through Encoding on the way in and
 * out. Every mutator returns 0. appendString, setBytes, truncate and decodeBase64 replace the
 * whole content rather than extend it.
 */
package TaldaDex;

public class ByteStringBuilder
{
	private ByteArrayBuilder buffer = new ByteArrayBuilder();
			
	/**
	 * Only the first length characters are encoded. Zero or a negative length appends nothing, and
	 * a length longer than value makes substring throw.
	 */
	public int appendPrefix(String value, int length)
	{
		if(length > 0)
			buffer.append(Encoding.toBytes(value.substring(0, length)));
		return 0;
	}
	
	public int appendBytes(byte[] value)
	{
		if(value != null)
			buffer.append(value);
		return 0;
	}
	
	public int appendBytesPrefix(byte[] value, int length)
	{
		if(length > 0)
			buffer.append(value, 0, length);
		return 0;
	}
			
	public int appendString(String value)
	{
		if(value == null)
			value = "";
		// set replaces the buffer, so any earlier content is dropped and only the encoded string
		// remains.
		buffer.set(Encoding.toBytes(value));
		return 0;
	}	
	
	
	public int setBytes(byte[] value)
	{
		if(value == null)
			return clear();
			
		buffer.set(value);
		return 0;
	}
	
	public int setBytesPrefix(byte[] value, int length)
	{
		if(value == null)
			return clear();
			
		// A negative length leaves the buffer unchanged, while a null array empties it.
		if(length >= 0)
			buffer.set(value, length);
		return 0;
	}
	
	public int appendChar(char value)
	{
		buffer.put((byte) value);	
		return 0;
	}
		
	public int appendByte(byte value)
	{
		buffer.put(value);	
		return 0;
	}
		
	public int appendInt(int value)
	{
		buffer.append(Encoding.toBytes(Integer.toString(value)));	
		return 0;
	}	

	public boolean contentEquals(String value)
	{
		if(value == null)
			value = "";
		
		return ((stringValue()).equals(value));
	}	
	
	public String stringValue()
	{
		return( Encoding.fromBytes(buffer.toByteArray()) );
	}
	
	public byte[] toBytes()
	{
		return( buffer.toByteArray() );
	}
	
	public int clear()
	{
		buffer.clear();
		return 0;
	}	
	
	public int length()
	{
		return( buffer.length() );
	}
			
	public byte[] bytesAt(int index)
	{
		if(index < 0 || index >= length())
			return null;
				
		// Returns the first index bytes, not a single byte. For example, bytesAt(3) on five bytes
		// yields the first three.
		return( buffer.head(index) );
	}
	
	public char charAt(int index)
	{
		if(index >= buffer.length())
			return '\0';
		
		return (char)(buffer.byteAt(index));
	}
	
	public int truncate(int length)
	{
		// Lengths past the end are clamped, so truncate(100) on 10 bytes keeps all 10.
		if(length > buffer.length())
			length = buffer.length();
		buffer.set(buffer.head(length));
		return 0;
	}
		
	public int decodeBase64() throws ErrorCodeException
	{
		buffer.set(Encoding.decode(buffer.toByteArray()));
		return 0;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// A String argument is compared with the decoded content, so a builder holding the encoded
		// bytes of "ab" equals "ab".
		if(obj instanceof String)
			return contentEquals((String)obj);
		else	
			return super.equals(obj);
	}	
}
