package TaldaDex;

import java.nio.charset.StandardCharsets;

/**
 * A RADIUS attribute (RFC 2865 section 5): a type from 1 to 255 and a value of up to 253 octets.
 */
class RadiusAttribute
{
	private int type = 1;
	private byte[] value = new byte[0];

	RadiusAttribute()
	{
	}

	RadiusAttribute(int type)
	{
		setType(type);
	}

	RadiusAttribute(int type, byte[] value)
	{
		setType(type);
		setValue(value);
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		if (type < 1 || type > 255)
			throw new ErrorCodeException(302, "Invalid RADIUS attribute type " + type + ".");
		this.type = type;
	}

	public byte[] getValue()
	{
		return value;
	}

	public void setValue(byte[] value)
	{
		if (value != null && value.length > 253)
			throw new ErrorCodeException(302, "A RADIUS attribute value holds at most 253 bytes.");
		this.value = value == null ? new byte[0] : value;
	}

	/**
	 * The value as RADIUS text (UTF-8).
	 */
	public String getStringValue()
	{
		return new String(value, StandardCharsets.UTF_8);
	}
}
