package TaldaDex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds JsonNode trees from BSON bytes fed in pieces of any size: one tree per top-level
 * document, in order.
 */
final class JsonStreamParser implements RowCallback
{
	private final BsonStreamParser parser;
	private final ArrayList<JsonNode> documents = new ArrayList<JsonNode>();
	private JsonNode container;
	private JsonNode scalar;

	/**
	 * @param decoder decoder of element names; null uses UTF-8
	 */
	public JsonStreamParser(TextDecoder decoder)
	{
		this.parser = decoder == null ? new BsonStreamParser(this) : new BsonStreamParser(this, decoder);
	}

	public void feed(byte[] data, int offset, int length) throws Exception
	{
		parser.parse(data, offset, length);
	}

	/**
	 * The documents completed so far.
	 */
	public List<JsonNode> getNodes()
	{
		return documents;
	}

	public List<JsonNode> getDocuments()
	{
		return documents;
	}

	public List<JsonNode> getResults()
	{
		return documents;
	}

	@Override
	public void startElement(String name, int type)
	{
		if (container == null)
		{
			// a new top-level document
			container = new JsonNode(name, type);
			return;
		}
		JsonNode node = container.add(new JsonNode(name, type));
		if (type == 3 || type == 4)
			container = node;
		else
			scalar = node;
	}

	@Override
	public void endElement(String name)
	{
		if (scalar != null)
		{
			scalar = null;
			return;
		}
		if (container == null)
			return;
		if (container.parent == null)
		{
			documents.add(container);
			container = null;
		}
		else
			container = container.parent;
	}

	@Override
	public void element(int type, String name)
	{
	}

	private void set(Object value)
	{
		if (scalar == null)
			return;
		scalar.value = value;
		if (scalar.type == 5)
			scalar.subtype = parser.getSubtype();
	}

	@Override
	public void value(String value)
	{
		set(value);
	}

	@Override
	public void value(Long value)
	{
		set(value);
	}

	@Override
	public void value(Integer value)
	{
		set(value);
	}

	@Override
	public void value(Boolean value)
	{
		set(value);
	}

	@Override
	public void value(BigDecimal value)
	{
		set(value);
	}

	@Override
	public void value(Double value)
	{
		set(value);
	}
}
