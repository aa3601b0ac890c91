/*
 * Serializes a BSON element tree into extended-JSON text. write clears a reused buffer, renders
 * the element and stores the string, which getResult returns until the next write. appendValue
 * recurses through documents (type 3) and arrays (type 4) and hands every other listed type to
 * appendTyped. With shellMode, typed values become $-keyed objects such as { "$numberLong": "5" };
 * otherwise they become constructor-style wrappers such as NumberLong("5").
 */
package TaldaDex;

final class ExtendedJsonWriter implements ValueWriter
{
	/**
	 * Wrapper names used by the non-shell style.
	 */
	public static String OBJECT_ID = "ObjectId";
	public static String ISO_DATE = "ISODate";
	public static String TIMESTAMP = "Timestamp";
	public static String NUMBER_LONG = "NumberLong";
	public static String NUMBER_INT = "NumberInt";
	public static String BIN_DATA = "BinData";
	public static String NUMBER_DECIMAL = "NumberDecimal";

	private final boolean shellMode;
	private String result;
	/**
	 * Matters only with shellMode: dates are then written through appendIsoDate with their raw
	 * value.
	 */
	private boolean useDateObject = false;
	private final StringBuilder buffer;

	public ExtendedJsonWriter(final boolean shellMode, final boolean useDateObject)
	{
		this.shellMode = shellMode;
		this.useDateObject = useDateObject;
		this.buffer = new StringBuilder();
	}

	@Override
	public void write(final BsonElement singleValue)
	{
		// The buffer is reused by every write, so it is cleared first.
		this.buffer.setLength(0);
		appendValue(this.buffer, singleValue, false);
		this.result = this.buffer.toString();
	}

	@Override
	public Object getResult()
	{
		return this.result;
	}

	/**
	 * A null field writes nothing, and a named field gets a quoted key before its value, which is
	 * written with inArray true.
	 */
	private void appendField(final StringBuilder buf, final BsonElement field)
	{
		if (null == field)
		{
			return;
		}
		if (null != field.name)
		{
			buf.append("\"").append(field.name).append("\"").append(": ");
		}
		appendValue(buf, field, true);
	}

	public static void appendObjectId(StringBuilder buf, final String objectId)
	{
		buf.append("{ \"$oid\": \"")
			.append(objectId).append("\" }");
	}

	public static void appendNumberLong(StringBuilder buf, final Long number)
	{
		buf.append("{ \"$numberLong\": \"")
			.append(number).append("\" }");
	}

	public static void appendNumberDecimal(StringBuilder buf, final Object number)
	{
		buf.append("{ \"$numberDecimal\": \"")
			.append(number).append("\" }");
	}

	public static void appendIsoDate(StringBuilder buf, final Object datetime)
	{
		buf.append("{ \"$date\": \"")
			.append(datetime).append("\" }");
	}

	public static void appendTimestamp(StringBuilder buf, final int fromLeft, final int fromRight)
	{
		// Return timestamp in the canonical format: { "t" : <int>, "i" : <int> }
		buf.append("{ \"$timestamp\": { ")
			.append("\"t\": ").append(fromLeft).append(", ")
			.append("\"i\": ").append(fromRight).append(" } }");
	}

	public static void appendBinary(final StringBuilder builder, final String value, final int subType)
	{
		builder.append("{ \"$binary\": \"").append(value)
			.append("\", \"$type\": \"").append(subType).append("\" }");
	}

	private void appendValue(final StringBuilder buf, final BsonElement value, final boolean inArray)
	{
		// The switch masks the type to its low byte. Scalar types reach appendTyped with the
		// unmasked type and with the subtype passed as length.
		switch (value.type & 0xff)
		{
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 127:
			case 255:
			case 65535:
				appendTyped(buf, value.type, value.subtype, value.value, inArray);
				break;

			case 3: // Document
				buf.append("{");
				// Children are joined with ", ", so an empty document yields {}.
				boolean isFirst = true;
				for(int index = 0; index < value.getChildCount(); ++index)
				{
					if(!isFirst)
						buf.append(", ");
					isFirst = false;

					// Document children are written as name: value pairs, while array children
					// below are written as bare values.
					appendField(buf, value.getChild(index));
				}
				buf.append("}");
				break;

			case 4: // Array
				buf.append("[");
				isFirst = true;
				for(int index = 0; index < value.getChildCount(); ++index)
				{
					if(!isFirst)
						buf.append(", ");
					isFirst = false;
					appendValue(buf, value.getChild(index), true);
				}
				buf.append("]");
				break;

			default:
				break;
		}
	}

	/**
	 * length carries the binary subtype for type 5 and is unused by every other type.
	 */
	public void appendTyped(
		final StringBuilder buf,
		int valueType,
		final int length,
		final Object value,
		final boolean inArray)
	{
		switch(valueType)
		{
		case 1:
			if(null == value)
			{
				buf.append("null");
			}
			else
			{
				buf.append(value);
			}
			break;

		case 2:
		case 65535:
			if(null == value)
			{
				buf.append("null");
			}
			// An empty string is written out as a pair of quotes.
			else if(((String) value).length() == 0)
			{
				buf.append("\"\"");
			}
			else
			{
				// Non-empty strings are escaped through TextUtils, which also receives inArray.
				TextUtils.appendJsonString((String) value, inArray, buf);
			}
			break;

		case 9: // Datetime
			// The value must be a Long unless both useDateObject and shellMode are set; in that
			// case it is written as it is.
			if (this.useDateObject && this.shellMode)
			{
				appendIsoDate(buf, value);
			}
			else
			{
				long millis = (Long) value;
				if(this.shellMode)
				{
					// Non-negative millis are formatted as a timestamp string. A negative value is
					// written as the raw number in quotes, such as { "$date": "-1000" }.
					if (millis >= 0)
					{
						buf.append("{ \"$date\": \"");
						DateTimes.appendTimestamp(buf, Long.valueOf(millis));
						buf.append("\" }");
					}
					else
					{
						appendIsoDate(buf, millis);
					}
				}
				else
				{
					// The non-shell style gives ISODate("...") around the formatted timestamp.
					appendTypeStart(buf, ISO_DATE, true);
					DateTimes.appendTimestamp(buf, Long.valueOf(millis));
					appendTypeEnd(buf, true);
				}
			}
			 break;

		case 7: // ObjectId
			if(this.shellMode)
			{
				appendObjectId(buf, (String)value);
			}
			else
			{
				appendWrapped(buf, OBJECT_ID, value, true);
			}
			break;

		case 17: // TimeStamp
			// The 64-bit value is split into high and low halves, so (5L << 32) | 7 gives t 5 and
			// i 7, or Timestamp(5, 7) in the non-shell style.
			int[] splitValues = splitLong((Long)value);
			if(this.shellMode)
			{
				appendTimestamp(buf, splitValues[0], splitValues[1]);
			}
			else
			{
				appendWrapped(buf, TIMESTAMP, splitValues[0] + ", " + splitValues[1], false);
			}
			break;

		case 18: // Int_64
			if(this.shellMode)
			{
				appendNumberLong(buf, (Long)value);
			}
			else
			{
				appendWrapped(buf, NUMBER_LONG, value, true);
			}
			break;

		case 19: // Decimal128
			if(this.shellMode)
			{
				appendNumberDecimal(buf, value);
			}
			else
			{
				appendWrapped(buf, NUMBER_DECIMAL, value, true);
			}
			break;

		case 5: // Binary
			int subType = length;
			String data = (String)value;
			if(this.shellMode)
			{
				appendBinary(buf, data, subType);
			}
			else
			{
				// The non-shell style gives the subtype and the quoted data, for example
				// BinData(4, "abc").
				appendWrapped(buf, BIN_DATA, subType + ", \"" + data + "\"", false);
			}
			break;
			
		case 6:
		case 8:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 127:
		case 255:
			// These types are appended as their value's string form, without quotes.
			buf.append(value);
			break;

		case 10: // NULL
			buf.append("null");
			break;

		default:
			break;
		}
	}

	// Appends the first part of a type wrapping
	public static void appendTypeStart(final StringBuilder buf, final String typeName, final boolean quotes)
	{
		// quotes puts a double quote inside the parentheses, giving NumberLong(" rather than
		// Timestamp(.
		if (quotes)
		{
			buf.append(typeName).append("(\"");
		}
		else
		{
			buf.append(typeName).append("(");
		}
	}

	// Appends the last part of a type wrapping
	public static void appendTypeEnd(final StringBuilder buf, final boolean quotes)
	{
		if (quotes)
		{
			buf.append("\")");
		}
		else
		{
			buf.append(")");
		}
	}

	public static void appendWrapped(
		final StringBuilder buf,
		final String typeName,
		final Object value,
		final boolean quotes)
	{
		appendTypeStart(buf, typeName, quotes);
		buf.append(value);
		appendTypeEnd(buf, quotes);
	}

	/**
	 * For example, formatWrapped("ObjectId", "abc", true) returns ObjectId("abc").
	 */
	public static String formatWrapped(final String typeName, final String value, final boolean quotes)
	{
		final StringBuilder buf = new StringBuilder();
		appendWrapped(buf, typeName, value, quotes);
		return buf.toString();
	}

	/**
	 * Returns the high 32 bits followed by the low 32 bits as ints, so a low word of 0xFFFFFFFF
	 * comes back as -1.
	 */
	public static int[] splitLong(final long value)
	{
		return new int[]{
			(int)((value >>> 32) & 0xFFFFFFFF),
			(int)(value & 0xFFFFFFFF)};
	}
}
