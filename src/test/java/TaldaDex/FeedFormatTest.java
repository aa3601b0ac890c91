package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The feed and format parts of the script engine on documents made here: Atom service document,
 * OData column mapping and path reading, OPML, RSS channel, vCard, path matching.
 */
class FeedFormatTest {
    static final String FEED = "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:x='urn:x'><title>News</title>"
            + "<entry><title>One</title><x:id>1</x:id></entry><entry><title>Two</title><x:id>2</x:id></entry></feed>";

    @Test
    void writesAtomServiceDocument() throws Exception {
        RequestContext context = new RequestContext();
        ItemData input = new ItemData();
        input.setAttribute("odata:link", "http://host/api.rsc/People");
        context.setInput(input);
        AtomServiceWriter writer = new AtomServiceWriter();
        writer.setServiceTitle("Shop");
        EventData set = new EventData();
        set.put("odata:kind", "EntitySet");
        set.put("odata:name", "A&B");
        EventData single = new EventData();
        single.put("odata:kind", "Singleton");
        single.put("odata:name", "Me");
        writer.writeEntry(context, set);
        writer.writeEntry(context, single);
        writer.writeDocument(context);
        String xml = context.output.text.toString();
        assertTrue(xml.contains("<service xml:base=\"http://host/api.rsc/\""), xml);
        assertTrue(xml.contains("<atom:title>Shop</atom:title>"), xml);
        assertTrue(xml.contains("<collection href=\"A&amp;B\">"), xml);
        assertTrue(xml.contains("<metadata:singleton href=\"Me\">"), xml);
        assertTrue(xml.endsWith("</workspace>\r\n</service>\r\n"), xml);
        assertEquals("application/atomsvc+xml;charset=utf-8", writer.getContentType(context));
        context.getSection("_httpheaders").put("Accept", "application/xml");
        assertEquals("application/xml;charset=utf-8", writer.getContentType(context));
    }

    @Test
    void mapsODataColumnsAndReadsPaths() throws Exception {
        RequestContext context = new RequestContext();
        context.getDefaultItem().setAttribute("priv:columninfo", "name@string@fullName,active@Boolean@isActive");
        context.getDefaultItem().setAttribute("odata:select", "fullName");
        ODataColumnMap map = new ODataColumnMap() {
            public void onData(RequestContext c, DataItem d) { }
            public void onError(RequestContext c, JsonException e) { }
            public void onComplete(RequestContext c) { }
        };
        map.initialize(context);
        assertEquals("fullName", map.getMappedName("name"));
        assertEquals("Boolean", map.getMappedType("active"));
        assertEquals("fullName", map.selectedColumns.get("fullname"));
        assertEquals("true", ODataColumnMap.formatValue("yes", "Boolean"));

        HttpConnection doc = new HttpConnection(null, null);
        doc.input(FEED);
        ODataUrlUtil util = new ODataUrlUtil();
        assertEquals("News", util.readPath(doc, "/feed/title"));
        assertEquals("Two", util.readIndexed(doc, "/feed/entry[%d]/title", 1));
        assertEquals("2", util.readIndexed(doc, "/feed/entry[%d]/x:id", 1));
        assertEquals("One", util.readJoined(doc, "", "/entry/title"));
        assertEquals("", util.readPath(doc, "/feed/nothing"));
        doc.setValidate(true);
        assertThrows(ConnectionException.class, () -> doc.input("<feed><title>"));
    }

    @Test
    void readsOpmlOutlines() throws Exception {
        List<String> seen = new ArrayList<String>();
        OpmlListener listener = new OpmlListener() {
            public void onHeader(String name, String value) {
                seen.add(name + "=" + value);
            }

            public void onOutline(int level, String text, String type, String title, String url, String xmlUrl, String htmlUrl,
                    String created, String description, String other) {
                seen.add(level + ":" + text + ":" + type + ":" + xmlUrl + ":" + other);
            }
        };
        new OpmlReader(listener, null).parse("<opml version='2.0'><head><title>Feeds</title><ownerName>Ann</ownerName></head><body>"
                + "<outline text='Tech'><outline text='Site' type='rss' xmlUrl='http://s/rss' lang='en' rank='1'/></outline>"
                + "<outline text='Misc'/></body></opml>");
        assertEquals(List.of("title=Feeds", "ownerName=Ann", "0:Tech:::", "1:Site:rss:http://s/rss:lang,rank", "0:Misc:::"), seen);
        assertThrows(ConnectionException.class, () -> new OpmlReader(listener, null).parse("<rss/>"));
    }

    @Test
    void buildsRssChannel() throws Exception {
        RssChannel channel = new RssChannel("News", "Daily news");
        channel.setImageTitle("Logo");
        channel.setImageUrl("http://s/logo.png");
        channel.setImageLink("http://s/");
        channel.setCategoryDomain("http://s/cat");
        StringBuffer sb = new StringBuffer();
        channel.writeImage(sb);
        assertEquals("<image>\r\n<title>Logo</title>\r\n<url>http://s/logo.png</url>\r\n<link>http://s/</link>\r\n</image>\r\n", sb.toString());
        sb.setLength(0);
        channel.writeTextInput(sb);
        assertEquals("", sb.toString());
        RssChannel copy = (RssChannel) channel.clone();
        assertEquals("News", copy.getTitle());
        assertEquals("http://s/cat", copy.getCategoryDomain());
        assertEquals("http://backend.userland.com/rss2", copy.getDocs());
    }

    @Test
    void readsAndWritesVCards() throws Exception {
        ItemData values = new ItemData();
        values.setAttribute("fn", "Ann Lee");
        values.setAttribute("email#", "ann@example.com");
        values.setAttribute("email#", "lee@example.com");
        values.setAttribute("params:email:type#", "work");
        values.setAttribute("note", "hi");
        VCard card = new VCard();
        card.setContext(new ItemFormatContext(values, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        card.writeCard(w);
        w.flush();
        assertEquals("BEGIN:VCARD\r\nFN:Ann Lee\r\nEMAIL;TYPE=work:ann@example.com\r\nEMAIL:lee@example.com\r\nNOTE:hi\r\nEND:VCARD\r\n",
                out.toString("UTF-8"));

        String text = "BEGIN:VCARD\r\nVERSION:4.0\r\nFN:Bob Ray\r\nN:Ray;Bob;;;\r\nEMAIL;TYPE=home:bob@example.com\r\n"
                + "TEL;VALUE=uri:tel:+1-555-0100\r\nADR:;;1 Main St;Springfield;IL;62701;US\r\nGENDER:M\r\nNOTE:long\r\n  line\r\nEND:VCARD\r\n";
        ItemFormatContext read = new ItemFormatContext(new ItemData(), new ItemData());
        card.setContext(read);
        card.readCard(new InputStreamReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        ItemData got = read.getOutput();
        assertEquals("Bob Ray", got.getAttribute("fn#1"));
        assertEquals("Ray", got.getAttribute("familyname"));
        assertEquals("Bob", got.getAttribute("givenname"));
        assertEquals("home", got.getAttribute("email_type#1"));
        assertEquals("+1-555-0100", got.getAttribute("tel#1"));
        assertEquals("Springfield", got.getAttribute("adr_locality#1"));
        assertEquals("male", got.getAttribute("gender"));
        assertEquals("long line", got.getAttribute("note#1"));
        assertTrue(read.getResults().get("Bob Ray").startsWith("<table><tr><td>version#1</td><td>4.0</td></tr>"), read.getResults().toString());
        assertThrows(JsonException.class, () -> new VCard().readCard(new InputStreamReader(new ByteArrayInputStream(new byte[0]))));
    }

    @Test
    void matchesPaths() throws Exception {
        HttpConnection doc = new HttpConnection(null, null);
        doc.input("<a><b k='v'><c/></b><b k='w'><c/></b></a>");
        PathNode a = ((PathNode) doc.getChildren().get(0)).getParent();
        Vector bs = a.getChildren();
        PathMatcher m = new PathMatcher();
        assertEquals(0, m.compile("/a/b[@k='w']/c"));
        m.update(null, a);
        assertFalse(m.matches((PathNode) bs.get(0)));
        assertFalse(m.matches((PathNode) bs.get(1)));
        assertFalse(m.matches(((PathNode) bs.get(0)).childAt(0)));
        assertTrue(m.matches(((PathNode) bs.get(1)).childAt(0)));
        assertEquals(0, m.compile("c"));
        assertTrue(m.matches(((PathNode) bs.get(0)).childAt(0)));
        assertEquals(1, m.compile("*"));
        assertEquals(1, m.compile("/a/b[x"));
    }
    private static List<String> jsonRows(String doc, String path, String format, Hashtable map) throws Exception {
        ItemFormatContext flow = new ItemFormatContext(null, null);
        JsonStreamReader reader = new JsonStreamReader(flow);
        if (format != null)
            reader.setInputFormat(format);
        if (map != null)
            reader.setValueMap(map);
        reader.parseWithPath(doc, path);
        List<String> rows = new ArrayList<String>();
        for (RowMetadata r : flow.getRows())
            rows.add(r.toString());
        return rows;
    }

    @Test
    void streamsJsonToRows() throws Exception {
        String doc = "{\"orders\":[{\"id\":1,\"item\":\"pen\",\"tags\":[\"a\",\"b\"],\"ship\":{\"city\":\"Oslo\"}},"
                + "{\"id\":2,\"item\":\"ink \\\"x\\\"\"}],\"total\":2}";
        assertEquals(List.of("{id=1, item=pen, tags=a,b, ship/city=Oslo}", "{id=2, item=ink \"x\"}"), jsonRows(doc, "/json/orders", null, null));
        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("/json/orders/id", "orderId");
        assertEquals("{orderId=2, item=ink \"x\"}", jsonRows(doc, "orders", null, map).get(1));
        assertEquals(List.of("{v=1}", "{v=2}"), jsonRows("{\"x\":{\"rows\":[{\"v\":1}]},\"y\":{\"rows\":[{\"v\":2}]}}", "/json/*/rows", null, null));
        assertEquals(List.of("{a=1}", "{a=2}"), jsonRows("{\"a\":1}\n{\"a\":2}\n", "/json", "jsonl", null));
        ConversionException e = assertThrows(ConversionException.class, () -> jsonRows("{\"a\": }", "/json", null, null));
        assertTrue(e.getMessage().contains("Expected json"), e.getMessage());
    }
    @Test
    void emitsXmlRowsByPath() throws Exception {
        RequestContext context = new RequestContext();
        context.getOperations().register("xmlrows", store -> {
            PathEmitter emitter = new PathEmitter(store);
            emitter.setRootPath("/orders/order");
            Hashtable<String, String> map = new Hashtable<String, String>();
            map.put("/orders/order/item", "product");
            emitter.scanKeys(map);
            emitter.parse(store.getInput("xml"));
        });
        ItemData input = new ItemData();
        input.setAttribute("xml", "<orders><order no='1'><item>pen</item><tag>a</tag><tag>b</tag><ship><city>Oslo</city></ship></order>"
                + "<order no='2'><item>ink</item></order></orders>");
        List<String> rows = new ArrayList<String>();
        context.invoke("xmlrows", input, (c, item) -> rows.add(item.toString()), (ItemData) null, (ItemData) null);
        assertEquals(List.of("{no=[1], product=[pen], tag=[a, b], ship/city=[Oslo]}", "{no=[2], product=[ink]}"), rows);
        input.setAttribute("xml", "<orders><order>");
        assertThrows(JsonException.class, () -> context.invoke("xmlrows", input, (c, item) -> { }, (ItemData) null, (ItemData) null));
    }
    @Test
    void readsPagesFollowingTokens(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("pages.rsd"), ("<rsb:info title='pages'><input name='rows@next'/></rsb:info>"
                + "<rsb:select value='[_input.rows@next]'>"
                + "<rsb:case value='p2'><rsb:set attr='v' value='c'/><rsb:push/><rsb:set attr='v' value='d'/><rsb:push/></rsb:case>"
                + "<rsb:default><rsb:set attr='v' value='[_input.start]a'/><rsb:push/>"
                + "<rsb:set attr='v' value='b'/><rsb:set attr='rows@next' value='p2'/><rsb:push/></rsb:default>"
                + "</rsb:select>").getBytes(StandardCharsets.UTF_8));
        MongoDbDataContext connection = new MongoDbDataContext();
        connection.setProperty("Location", dir.toString());
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("start", ">");
        PagedResultSet pages = new PagedResultSet(new QueryInput("pages", "pages.rsd"), connection, null, params, null, null, 2);
        List<String> values = new ArrayList<String>();
        while (pages.next())
            values.add(pages.getRow().get("v"));
        assertEquals(List.of(">a", "b", "c", "d"), values);
        assertNull(pages.getNextPageToken());
        pages.close();
        PagedResultSet missing = new PagedResultSet(new QueryInput("none", "none.rsd"), connection, null, null, null, null, 2);
        assertThrows(JsonException.class, missing::next);
    }
}
