package TaldaDex;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Streaming XML processor on the platform's StAX reader. Each node is handed to processElement
 * (type 1 start tag, 0 text, 2 end tag, 4 comment), which by default writes it back as XML text
 * through onCharacters; subclasses filter or replace nodes. It also holds the helpers of the XML
 * security code: algorithm URIs to names, value comparison and a log.
 */
class XmlStreamParser
{
    private final Object owner;
    private final Object lock;
    private String input = "";
    private final Deque<OpenElement> elements = new ArrayDeque<>();
    private final StringBuilder log = new StringBuilder();

    public XmlStreamParser(Object owner, Object lock)
    {
        this.owner = owner;
        this.lock = lock;
    }

    public void setInput(String xml)
    {
        input = xml;
    }

    public String getLog()
    {
        return log.toString();
    }

    /**
     * Processes the whole input document, then calls finishParsing.
     */
    protected void parseContent()
    {
        elements.clear();
        parse(input, 1, false);
        finishParsing();
    }

    /**
     * Processes an XML fragment (elements and text, as decrypted content is) at the current
     * place of the document; its elements get the given type. Namespaces in scope apply to it.
     */
    protected void parseFragment(String xml, int elementType)
    {
        StringBuilder wrapper = new StringBuilder("<fragment");
        Set<String> declared = new HashSet<>();
        for (OpenElement e : elements)
            for (String[] a : e.attributes)
                if ((a[0].equals("xmlns") || a[0].startsWith("xmlns:")) && declared.add(a[0]))
                {
                    wrapper.append(' ').append(a[0]).append("=\"");
                    escape(a[1], wrapper, true);
                    wrapper.append('"');
                }
        parse(wrapper.append('>').append(xml).append("</fragment>").toString(), elementType, true);
    }

    private void parse(String xml, int elementType, boolean skipRoot)
    {
        try
        {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            XMLStreamReader r = factory.createXMLStreamReader(new StringReader(xml));
            int depth = 0;
            while (r.hasNext())
            {
                int event = r.next();
                if (event == XMLStreamConstants.START_ELEMENT)
                {
                    if (skipRoot && depth++ == 0)
                        continue;
                    OpenElement e = new OpenElement(r.getPrefix(), r.getLocalName(), r.getNamespaceURI(), elementType);
                    for (int i = 0; i < r.getNamespaceCount(); i++)
                    {
                        String p = r.getNamespacePrefix(i);
                        e.attributes.add(new String[] { p == null || p.isEmpty() ? "xmlns" : "xmlns:" + p,
                                r.getNamespaceURI(i) == null ? "" : r.getNamespaceURI(i) });
                    }
                    for (int i = 0; i < r.getAttributeCount(); i++)
                    {
                        String p = r.getAttributePrefix(i);
                        String n = r.getAttributeLocalName(i);
                        e.attributes.add(new String[] { p == null || p.isEmpty() ? n : p + ":" + n, r.getAttributeValue(i) });
                    }
                    elements.push(e);
                    processElement(1, null, e.prefix, e.localName, e.getQName());
                }
                else if (event == XMLStreamConstants.END_ELEMENT)
                {
                    if (skipRoot && --depth == 0)
                        continue;
                    OpenElement e = elements.peek();
                    processElement(2, null, e.prefix, e.localName, e.getQName());
                    elements.pop();
                }
                else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
                        || event == XMLStreamConstants.SPACE)
                {
                    if (!elements.isEmpty() || !r.isWhiteSpace())
                        processElement(0, r.getText(), null, null, null);
                }
                else if (event == XMLStreamConstants.COMMENT)
                    processElement(4, r.getText(), null, null, null);
            }
            r.close();
        }
        catch (XMLStreamException e)
        {
            throw new ErrorCodeException(e, 301, "Invalid XML: " + e.getMessage());
        }
    }

    /**
     * Writes the node back as XML text through onCharacters.
     */
    protected void processElement(int type, String text, String prefix, String localName, String qName)
    {
        StringBuilder sb = new StringBuilder();
        if (type == 1)
        {
            sb.append('<').append(qName);
            for (String[] a : currentElement().attributes)
            {
                sb.append(' ').append(a[0]).append("=\"");
                escape(a[1], sb, true);
                sb.append('"');
            }
            sb.append('>');
        }
        else if (type == 2)
            sb.append("</").append(qName).append('>');
        else if (type == 0)
            escape(text, sb, false);
        else if (type == 4)
            sb.append("<!--").append(text).append("-->");
        onCharacters(type, sb.toString());
    }

    private static void escape(String s, StringBuilder sb, boolean attribute)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '<')
                sb.append("&lt;");
            else if (c == '&')
                sb.append("&amp;");
            else if (c == '>')
                sb.append("&gt;");
            else if (c == '"' && attribute)
                sb.append("&quot;");
            else
                sb.append(c);
        }
    }

    /**
     * Receives each piece of output text; type is the node type it came from.
     */
    protected void onCharacters(int type, String value)
    {
    }

    /**
     * Called once the document has been processed.
     */
    protected void finishParsing()
    {
    }

    /**
     * The innermost open element, or null outside the root.
     */
    protected OpenElement currentElement()
    {
        return elements.peek();
    }

    /**
     * True when localName is name and the current element is in namespace.
     */
    protected boolean matches(String localName, String name, String namespace)
    {
        OpenElement e = currentElement();
        return name.equals(localName) && e != null && e.namespace.equals(namespace);
    }

    /**
     * Value of an attribute (by qualified name) of the current element, or null.
     */
    protected String attributeValue(String name)
    {
        OpenElement e = currentElement();
        if (e != null)
            for (String[] a : e.attributes)
                if (a[0].equals(name))
                    return a[1];
        return null;
    }

    protected void logInfo(String message)
    {
        log.append("[Info] ").append(message).append('\n');
    }

    protected void logLine(String message)
    {
        log.append(message).append('\n');
    }

    protected String formatMessage(String pattern, Object arg)
    {
        return MessageFormat.format(pattern, arg);
    }

    /**
     * Compares two values as strings (null as ""); 0 when equal.
     */
    protected int compareValues(String a, String b)
    {
        return (a == null ? "" : a).compareTo(b == null ? "" : b);
    }

    /**
     * Number of characters of a value (0 for null), so 0 means there is nothing to match.
     */
    protected int countMatches(String value)
    {
        return value == null ? 0 : value.length();
    }

    /**
     * Whitespace-free form of text such as base64 cipher values.
     */
    protected String normalizeText(String text)
    {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * Short name of an XML Encryption block algorithm URI (AES128-CBC, AES256-GCM, 3DES-CBC, ...);
     * an unknown URI is returned as it is.
     */
    protected String normalizeAlgorithm(String uri)
    {
        if (uri == null)
            return "";
        String name = uri.substring(uri.indexOf('#') + 1);
        if (name.equals("tripledes-cbc"))
            return "3DES-CBC";
        if (name.matches("aes(128|192|256)-(cbc|gcm)"))
            return name.toUpperCase();
        return uri;
    }

    /**
     * Digest name (SHA1, SHA256, SHA384, SHA512) of a DigestMethod URI; nothing for others.
     */
    protected void readDigestAlgorithm(String uri, TextBuffer out)
    {
        if (uri == null)
            return;
        String name = uri.substring(uri.indexOf('#') + 1).toUpperCase();
        if (name.matches("SHA(1|224|256|384|512)"))
            out.set(name);
    }

    /**
     * Digest name of an MGF1 algorithm URI (xmlenc11#mgf1sha256 gives SHA256); nothing for
     * others.
     */
    protected void readAlgorithm(String uri, TextBuffer out)
    {
        if (uri == null)
            return;
        String name = uri.substring(uri.indexOf('#') + 1);
        if (name.startsWith("mgf1"))
            readDigestAlgorithm("#" + name.substring(4), out);
    }

    /**
     * Platform digest name for SHA1, SHA256, ...
     */
    protected String digestFor(String name)
    {
        return name.replaceFirst("^SHA-?", "SHA-");
    }
}
