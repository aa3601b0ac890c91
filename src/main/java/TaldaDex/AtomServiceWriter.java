/*
 * Writes an AtomPub service document into an output buffer, listing the workspace's collections as
 * XML. The first call to writeEntry or writeDocument runs initialize, which sets baseUri from the
 * request parameters and writes the header and the opening workspace. Each writeEntry then adds
 * one collection or singleton element, and writeDocument closes the workspace and service, so it
 * must come last. The initialized flag, output buffer and baseUri are shared by these calls, and
 * the buffer is flushed to the context after each one.
 */
package TaldaDex;

public class AtomServiceWriter extends ODataFormatWriter {
    /**
     * Set by initialize before the header is written, then emitted as the service element's
     * xml:base attribute.
     */
    protected String baseUri = "";

    @Override
    public void writeDocument(RequestContext context) throws JsonException {
        if (!this.initialized) {
            this.initialize(context);
        }

        this.writeFooter();
        this.flush(context);
    }

    @Override
    public void writeEntry(RequestContext context, PropertyMap json) throws JsonException {
        if (!this.initialized) {
            this.initialize(context);
        }

        // An entry that lacks a kind or a name adds nothing, but the buffer is still flushed.
        if (json != null && !Strings.isNullOrEmpty(json.get("odata:kind")) && !Strings.isNullOrEmpty(json.get("odata:name"))) {
            if (json.get("odata:kind").toLowerCase().equals("entityset")) {
                this.writeCollection(json.get("odata:name"));
            } else if (json.get("odata:kind").toLowerCase().equals("singleton") && this.version >= 4.0D) {
                this.writeElement("metadata:singleton", json.get("odata:name"));
            }
        }

        this.flush(context);
    }

    protected void writeHeader(String title) {
        this.output.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        this.output.append("<service xml:base=\"");
        if (title == null) {
            title = "Default";
        }

        this.output.append(this.baseUri);
        this.output.append("\" ");
        this.output.append("xmlns:atom=\"http://www.w3.org/2005/Atom\" ");
        this.output.append("xmlns:app=\"http://www.w3.org/2007/app\" ");
        // The metadata namespace and the context attribute are written only for version 4.0 or
        // later.
        if (this.version >= 4.0D) {
            this.output.append("xmlns:metadata=\"").append("http://docs.oasis-open.org/odata/ns/metadata").append("\" ");
            this.output.append("metadata:context=\"$metadata\" ");
        }

        this.output.append("xmlns=\"http://www.w3.org/2007/app\">\r\n");
        this.output.append(this.indent1 + "<workspace>\r\n");
        this.output.append(this.indent2 + "<atom:title>" + title + "</atom:title>\r\n");
    }

    protected void writeCollection(String val) {
        this.writeElement("collection", val);
    }

    /**
     * The escaped name serves as both href and title, e.g. writeElement("collection", "Orders")
     * emits a collection element with href "Orders" and an atom:title child of Orders.
     */
    protected void writeElement(String elem, String name) {
        this.output.append(this.indent2 + "<" + elem + " href=\"");
        this.output.append(TextUtil.escape(name));
        this.output.append("\">\r\n");
        this.output.append(this.indent3 + "<atom:title>");
        this.output.append(TextUtil.escape(name));
        this.output.append("</atom:title>\r\n");
        this.output.append(this.indent2 + "</" + elem + ">\r\n");
    }

    protected void writeFooter() {
        this.output.append(this.indent1 + "</workspace>\r\n</service>\r\n");
    }

    protected void initialize(RequestContext context) throws JsonException {
        this.initialized = true;
        PropertyMap json = context.getParameters();
        // rss:link gives the fallback base, and a non-null odata:link replaces it.
        this.baseUri = json.get("rss:link");
        if (json != null && json.get("odata:link") != null) {
            this.baseUri = json.get("odata:link");
            if (this.baseUri == null) {
                this.baseUri = "";
            }

            int n = this.baseUri.indexOf(".rsc");
            if (n > -1) {
                this.baseUri = this.baseUri.substring(0, n + 4) + "/";
            }

            String vid = SessionIds.getId(RequestScope.current());
            if (!Strings.isNullOrEmpty(vid)) {
                this.baseUri = this.baseUri + "@" + vid + "/";
            }
        }

        this.writeHeader(this.serviceTitle);
        this.flush(context);
    }

    @Override
    protected String getContentType(RequestContext context) throws JsonException {
        // An explicit odata:format wins: "xml" or "application/atom+xml", in any case, selects
        // application/xml. Without a format, an Accept header containing either XML media type
        // selects application/xml. Every other case, including an empty header, yields the atomsvc
        // type.
        String format = context.getParameters().get("odata:format");
        String hdr;
        if (TextUtil.isEmpty(format)) {
            hdr = context.getSection("_httpheaders").get("Accept");
            if (!TextUtil.isEmpty(hdr)) {
                if (hdr.indexOf("application/xml") <= -1 && hdr.indexOf("application/atom+xml") <= -1) {
                    return "application/atomsvc+xml;charset=utf-8";
                }
                return "application/xml;charset=utf-8";
            }
            return "application/atomsvc+xml;charset=utf-8";
        }

        if (!format.equalsIgnoreCase("xml") && !format.equalsIgnoreCase("application/atom+xml")) {
            return "application/atomsvc+xml;charset=utf-8";
        } else {
            return "application/xml;charset=utf-8";
        }
    }
}
