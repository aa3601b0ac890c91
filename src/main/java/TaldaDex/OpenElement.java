package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * An element open in an XmlStreamParser: names, namespace, the attributes and namespace
 * declarations of its start tag, and its type (1 for document elements, 3 for elements of
 * decrypted content).
 */
class OpenElement
{
    final String prefix;
    final String localName;
    final String namespace;
    final int type;
    /** {qualified name, value} pairs, namespace declarations first. */
    final List<String[]> attributes = new ArrayList<>();

    OpenElement(String prefix, String localName, String namespace, int type)
    {
        this.prefix = prefix == null ? "" : prefix;
        this.localName = localName;
        this.namespace = namespace == null ? "" : namespace;
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    String getQName()
    {
        return prefix.isEmpty() ? localName : prefix + ":" + localName;
    }
}
