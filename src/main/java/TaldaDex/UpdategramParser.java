package TaldaDex;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an XML updategram (namespace urn:schemas-microsoft-com:xml-updategram): each sync element
 * is a block; in it, an element of the before part with the after element that has the same
 * updg:id (else the one at the same position among the elements of that table) is an UPDATE, a
 * before element alone a DELETE, an after element alone an INSERT. An element's columns are its
 * attributes (but the updg: ones) and its child elements holding text only. The XML is read with
 * the JDK's parser; malformed XML is an error.
 */
final class UpdategramParser
{
	static final String NAMESPACE = "urn:schemas-microsoft-com:xml-updategram";

	private final String text;

	UpdategramParser(String text)
	{
		this.text = text;
	}

	public SyncBlock[] getSyncBlocks() throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		org.w3c.dom.Document doc;
		try
		{
			javax.xml.parsers.DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()
			{
				@Override
				public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException
				{
					throw e;
				}
			});
			doc = builder.parse(new InputSource(new StringReader(text)));
		}
		catch (Exception e)
		{
			throw ErrorFactory.create("ExecutionException", "The updategram is not valid XML: {0}", new Object[] { e.getMessage() });
		}
		NodeList syncs = doc.getElementsByTagNameNS(NAMESPACE, "sync");
		SyncBlock[] blocks = new SyncBlock[syncs.getLength()];
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = readBlock((Element) syncs.item(i));
		return blocks;
	}

	private static SyncBlock readBlock(Element sync)
	{
		List<Element> before = new ArrayList<Element>();
		List<Element> after = new ArrayList<Element>();
		for (Element part : children(sync))
		{
			if (!NAMESPACE.equals(part.getNamespaceURI()))
				continue;
			if ("before".equals(part.getLocalName()))
				before.addAll(children(part));
			else if ("after".equals(part.getLocalName()))
				after.addAll(children(part));
		}
		SyncBlock block = new SyncBlock();
		List<Element> unmatched = new ArrayList<Element>(after);
		for (int i = 0; i < before.size(); i++)
		{
			Element b = before.get(i);
			Element a = match(b, i, before, b.getAttributeNS(NAMESPACE, "id").length() > 0 ? unmatched : after);
			if (a != null)
				unmatched.remove(a);
			block.add(new SyncStatement(b.getLocalName(), columns(b), a == null ? null : columns(a)));
		}
		for (Element a : unmatched)
			block.add(new SyncStatement(a.getLocalName(), null, columns(a)));
		return block;
	}

	/**
	 * The after element of a before element: the one with its updg:id; without ids, the one of the
	 * same table at the same position among that table's elements.
	 */
	private static Element match(Element b, int index, List<Element> before, List<Element> after)
	{
		String id = b.getAttributeNS(NAMESPACE, "id");
		if (id.length() > 0)
		{
			for (Element a : after)
				if (id.equals(a.getAttributeNS(NAMESPACE, "id")))
					return a;
			return null;
		}
		int position = 0;
		for (int i = 0; i < index; i++)
			if (before.get(i).getLocalName().equals(b.getLocalName()) && before.get(i).getAttributeNS(NAMESPACE, "id").length() == 0)
				position++;
		for (Element a : after)
			if (a.getLocalName().equals(b.getLocalName()) && a.getAttributeNS(NAMESPACE, "id").length() == 0 && position-- == 0)
				return a;
		return null;
	}

	private static Map<String, String> columns(Element e)
	{
		Map<String, String> values = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Node a = attributes.item(i);
			String ns = a.getNamespaceURI();
			if (NAMESPACE.equals(ns) || "http://www.w3.org/2000/xmlns/".equals(ns))
				continue;
			values.put(a.getLocalName() != null ? a.getLocalName() : a.getNodeName(), a.getNodeValue());
		}
		for (Element child : children(e))
			if (children(child).isEmpty())
				values.put(child.getLocalName(), child.getTextContent());
		return values;
	}

	private static List<Element> children(Element e)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}
}
