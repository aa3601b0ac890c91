package TaldaDex;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A parsed schema script (.rsd/.rsb): its name and the declarations of its rsb:info block. Each
 * declaration keeps its element name (attr, input or output) and its XML attributes by their
 * qualified names (name, xs:type, desc, other:extension, ...), in document order.
 */
public class RsdDocument {
    private final String name;
    private final Map<String, String> info = new LinkedHashMap<String, String>();
    private final List<Declaration> declarations = new ArrayList<Declaration>();

    /**
     * One attr/input/output element of the info block.
     */
    public static class Declaration {
        private final String kind;
        private final Map<String, String> attributes = new LinkedHashMap<String, String>();

        Declaration(String kind) {
            this.kind = kind;
        }

        public String getKind() {
            return kind;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }
    }

    private RsdDocument(String name) {
        this.name = name;
    }

    /**
     * Parses the script text. Prefixes such as xs: and other: need no namespace declaration.
     */
    public static RsdDocument parse(String name, String text) throws JsonException {
        RsdDocument doc = new RsdDocument(name);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Element root = builder.parse(new InputSource(new StringReader(text))).getDocumentElement();
            NodeList infos = root.getElementsByTagName("rsb:info");
            if (infos.getLength() > 0) {
                Element info = (Element) infos.item(0);
                copyAttributes(info, doc.info);
                for (Node n = info.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() != Node.ELEMENT_NODE)
                        continue;
                    Declaration d = new Declaration(n.getNodeName());
                    copyAttributes((Element) n, d.attributes);
                    doc.declarations.add(d);
                }
            }
        } catch (Exception e) {
            throw new JsonException("SchemaException", "The schema script '" + name + "' could not be read: "
                    + e.getMessage(), e);
        }
        return doc;
    }

    private static void copyAttributes(Element element, Map<String, String> into) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            into.put(a.getNodeName(), a.getNodeValue());
        }
    }

    public String getName() {
        return name;
    }

    /**
     * The attributes of the rsb:info element itself (title, description, ...).
     */
    public Map<String, String> getInfo() {
        return info;
    }

    public List<Declaration> getDeclarations() {
        return declarations;
    }
}
