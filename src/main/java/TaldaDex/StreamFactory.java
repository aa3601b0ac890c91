package TaldaDex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Opens the stream of a binary column value kept as text in a row's "Value" cell, decoded as the
 * connection's converter decodes binary text.
 */
public class StreamFactory
{
	private final TypeConverter converter;

	public StreamFactory(TypeConverter converter)
	{
		this.converter = converter == null ? TypeConverter.defaultInstance : converter;
	}

	/**
	 * The bytes of the value as a stream; null for a null value.
	 */
	public InputStream openStream(Session session, ColumnInfo3 column, RowMetadata value) throws Exception
	{
		String text = value == null ? null : value.getValue("Value");
		if (text == null)
			return null;
		Object bytes = this.converter.convert(text, java.sql.Types.VARBINARY, 0);
		return new ByteArrayInputStream(bytes instanceof byte[] ? (byte[]) bytes : text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
