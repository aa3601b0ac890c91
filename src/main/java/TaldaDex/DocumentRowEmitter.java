package TaldaDex;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns an XML document into rows for an operation's store: each element at the root path is a
 * row; the text of the elements below it and their attributes become its cells, keyed by their
 * path below the root ("a/b", "a@attr"; flatten on) or, through the mappings, by the column name a
 * path maps to. Elements that repeat under one parent are arrays (arrayPaths). The document is
 * read with the JDK's SAX parser; subclasses shape the keys (PathEmitter).
 */
public class DocumentRowEmitter
{
	/** The attributes of the current element. */
	protected static class AttributeList
	{
		private final List<String[]> items = new ArrayList<String[]>();

		void set(Attributes attributes)
		{
			items.clear();
			for (int i = 0; attributes != null && i < attributes.getLength(); i++)
			{
				String q = attributes.getQName(i);
				if (!q.equals("xmlns") && !q.startsWith("xmlns:"))
					items.add(new String[] { q, attributes.getValue(i) });
			}
		}

		public int getCount()
		{
			return items.size();
		}

		public String getName(int i)
		{
			return items.get(i)[0];
		}

		public String getValue(int i)
		{
			return items.get(i)[1];
		}
	}

	/** For each open element, how many earlier siblings had its name (0 for the first). */
	protected static class IndexStack
	{
		private final List<Integer> indexes = new ArrayList<Integer>();
		private final List<Map<String, Integer>> seen = new ArrayList<Map<String, Integer>>();

		void push(String name)
		{
			Map<String, Integer> siblings = seen.isEmpty() ? new HashMap<String, Integer>() : seen.get(seen.size() - 1);
			Integer n = siblings.get(name);
			int index = n == null ? 0 : n + 1;
			siblings.put(name, index);
			indexes.add(index);
			seen.add(new HashMap<String, Integer>());
		}

		void pop()
		{
			indexes.remove(indexes.size() - 1);
			seen.remove(seen.size() - 1);
		}

		public int get(int level)
		{
			return level >= 0 && level < indexes.size() ? indexes.get(level) : 0;
		}

		public int size()
		{
			return indexes.size();
		}

		public int current()
		{
			return indexes.isEmpty() ? 0 : indexes.get(indexes.size() - 1);
		}
	}

	/** Where the cells go: the store's output row while an element at the root path is open. */
	protected class RowOutput
	{
		private String rootPath = "/";
		private boolean enabled;
		private final java.util.Set<String> written = new java.util.HashSet<String>();

		public boolean isEnabled()
		{
			return enabled;
		}

		public String getRootPath()
		{
			return rootPath;
		}

		/**
		 * A cell keyed by its path: the column is the path below the root path.
		 */
		public void write(String key, String value) throws ConversionException
		{
			String column = key;
			if (column.startsWith(rootPath))
				column = column.substring(rootPath.length());
			while (column.startsWith("/") || column.startsWith("@"))
				column = column.substring(1);
			add(column.isEmpty() ? elementName : column, value);
		}

		public void writeMapped(String key, String column, String value) throws ConversionException
		{
			if (enabled)
				add(column, value);
		}

		/**
		 * A column written again in the same row gets one more value.
		 */
		private void add(String column, String value) throws ConversionException
		{
			store.addOutput(written.add(column.toLowerCase()) ? column : column + "#", value);
		}
	}

	protected final PropertyStore store;
	protected Exception error;
	protected final StringBuilder currentPath = new StringBuilder();
	protected final IndexStack indexStack = new IndexStack();
	protected String arrayContext;
	protected Hashtable<String, Boolean> arrayPaths = new Hashtable<String, Boolean>();
	protected String elementName = "";
	protected final AttributeList attributes = new AttributeList();
	protected Hashtable mappings = new Hashtable();
	protected boolean hasMappings;
	protected final StringBuilder valueBuffer = new StringBuilder();
	protected boolean valueIsNull = true;
	protected boolean flatten = true;
	protected boolean skipMarked;
	protected String marker = "#";
	protected final RowOutput output = new RowOutput();
	private final List<Integer> pathLengths = new ArrayList<Integer>();
	private final List<String> arrayContexts = new ArrayList<String>();

	public DocumentRowEmitter(PropertyStore store) throws ConversionException
	{
		if (store == null)
			throw new ConversionException("DocumentRowEmitter", "The context must be specified to create rows.");
		this.store = store;
	}

	/**
	 * The path of the elements that are rows ("/orders/order").
	 */
	public void setRootPath(String rootPath)
	{
		String p = rootPath == null || rootPath.isEmpty() ? "/" : rootPath.startsWith("/") ? rootPath : "/" + rootPath;
		output.rootPath = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	/**
	 * Whether unmapped values are written as cells (else only mapped paths are).
	 */
	public void setFlatten(boolean flatten)
	{
		this.flatten = flatten;
	}

	/**
	 * Sets the mappings from paths ("/orders/order/id", "/orders/order@no") to column names.
	 */
	public void scanKeys(Hashtable keys) throws ConversionException
	{
		initKeys(keys, false);
	}

	protected void initKeys(Hashtable keys, boolean keep) throws ConversionException
	{
		if (!keep)
			mappings = new Hashtable();
		if (keys != null)
			mappings.putAll(keys);
		hasMappings = !mappings.isEmpty();
	}

	/**
	 * Reads the document and writes its rows.
	 */
	public void parse(String xml) throws ConversionException
	{
		arrayPaths = findArrays(xml);
		DefaultHandler handler = new DefaultHandler()
		{
			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts)
			{
				attributes.set(atts);
				beginElement(uri, qName, null, arrayPaths.containsKey(currentPath + "/" + qName));
			}

			@Override
			public void characters(char[] ch, int start, int length)
			{
				valueBuffer.append(ch, start, length);
				valueIsNull = false;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				DocumentRowEmitter.this.endElement(uri, qName, null, arrayContext != null);
			}
		};
		try
		{
			newParserFactory().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		}
		catch (Exception e)
		{
			throw new ConversionException("DocumentRowEmitter", "The document is not well-formed XML: " + EncodingException.describe(e));
		}
		if (error != null)
		{
			Exception e = error;
			error = null;
			throw e instanceof ConversionException ? (ConversionException) e : new ConversionException("DocumentRowEmitter", EncodingException.describe(e));
		}
	}

	/**
	 * A SAX parser factory that does not load external entities or external DTDs.
	 */
	static SAXParserFactory newParserFactory() throws Exception
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}

	/**
	 * The element paths that occur more than once under one parent.
	 */
	private static Hashtable<String, Boolean> findArrays(String xml) throws ConversionException
	{
		final Hashtable<String, Boolean> arrays = new Hashtable<String, Boolean>();
		DefaultHandler scan = new DefaultHandler()
		{
			private final StringBuilder path = new StringBuilder();
			private final List<Integer> lengths = new ArrayList<Integer>();
			private final List<Map<String, Integer>> counts = new ArrayList<Map<String, Integer>>();

			@Override
			public void startElement(String uri, String localName, String qName, Attributes atts)
			{
				if (!counts.isEmpty())
				{
					Map<String, Integer> siblings = counts.get(counts.size() - 1);
					Integer n = siblings.get(qName);
					siblings.put(qName, n == null ? 1 : n + 1);
					if (n != null)
						arrays.put(path + "/" + qName, Boolean.TRUE);
				}
				lengths.add(path.length());
				path.append('/').append(qName);
				counts.add(new HashMap<String, Integer>());
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				path.setLength(lengths.remove(lengths.size() - 1));
				counts.remove(counts.size() - 1);
			}
		};
		try
		{
			newParserFactory().newSAXParser().parse(new InputSource(new StringReader(xml)), scan);
		}
		catch (Exception e)
		{
			throw new ConversionException("DocumentRowEmitter", "The document is not well-formed XML: " + EncodingException.describe(e));
		}
		return arrays;
	}

	/**
	 * An element starts: its path and index are pushed, a row starts at the root path, and the
	 * attributes are emitted.
	 */
	public void beginElement(String namespace, String name, String defaultNamespace, boolean arrayEntry)
	{
		if (error != null)
			return;
		try
		{
			pathLengths.add(currentPath.length());
			currentPath.append('/').append(name);
			indexStack.push(name);
			arrayContexts.add(arrayContext);
			if (arrayEntry)
				arrayContext = currentPath.toString();
			elementName = name;
			valueBuffer.setLength(0);
			valueIsNull = true;
			if (!output.enabled && currentPath.toString().equals(output.rootPath))
			{
				output.enabled = true;
				output.written.clear();
			}
			emitRowValues();
		}
		catch (Exception e)
		{
			error = e;
		}
	}

	/**
	 * An element ends: its text is emitted, a row at the root path ends, and the path is popped.
	 */
	public void endElement(String namespace, String name, String defaultNamespace, boolean arrayEntry)
	{
		if (error != null)
			return;
		try
		{
			if (!valueIsNull && valueBuffer.toString().trim().length() > 0)
			{
				String text = valueBuffer.toString().trim();
				valueBuffer.setLength(0);
				valueBuffer.append(text);
				emitValue(text);
			}
			valueBuffer.setLength(0);
			valueIsNull = true;
			if (output.enabled && currentPath.toString().equals(output.rootPath))
			{
				output.enabled = false;
				store.endRow();
			}
			currentPath.setLength(pathLengths.remove(pathLengths.size() - 1));
			indexStack.pop();
			arrayContext = arrayContexts.remove(arrayContexts.size() - 1);
			int slash = currentPath.lastIndexOf("/");
			elementName = slash < 0 ? "" : currentPath.substring(slash + 1);
		}
		catch (Exception e)
		{
			error = e;
		}
	}

	/**
	 * Emits the attributes of the current element.
	 */
	protected void emitRowValues() throws ConversionException
	{
		for (int i = 0; i < attributes.getCount(); i++)
			emitAttribute(currentPath + "@" + attributes.getName(i), attributes.getName(i), attributes.getValue(i), false);
	}

	protected void emitValue(String value) throws ConversionException
	{
		emitLeaf(value, false);
	}

	/**
	 * The text of the current element: under its mapped column, else (unless noLeaf) keyed by its
	 * path.
	 */
	protected void emitLeaf(String value, boolean noLeaf) throws ConversionException
	{
		String key = currentPath.toString();
		if (hasMappings && mappings.containsKey(key))
		{
			output.writeMapped(key, (String) mappings.get(key), valueIsNull ? null : value);
			return;
		}
		if (!noLeaf && flatten && output.isEnabled())
			output.write(key, value);
	}

	protected void emitItem(String key, String name, String value) throws ConversionException
	{
		if (output.isEnabled())
			output.write(key, value);
	}

	/**
	 * An attribute: under its mapped column, else (unless mappedOnly) keyed by its path.
	 */
	protected void emitAttribute(String path, String name, String value, boolean mappedOnly) throws ConversionException
	{
		if (hasMappings && mappings.containsKey(path))
			output.writeMapped(path, (String) mappings.get(path), value);
		else if (!mappedOnly && flatten && output.isEnabled())
			output.write(path, value);
	}
}
