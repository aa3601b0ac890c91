package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The script engine on scripts made here: rsb:info, rsb:set, rsb:select/case/default, rsb:call of
 * another script as operation, rsb:continue, rsb:push, formatters, markup output, and its errors.
 */
class ScriptEngineTest {
    static final Map<String, String> scripts = new HashMap<String, String>();

    @BeforeAll
    static void scripts() {
        scripts.put("greet.rsb",
                "<rsb:info title='Greet'><input name='who' required='true'/><input name='mode' default='loud'/></rsb:info>\n"
                + "<rsb:set attr='greeting' value='Hello [_input.who | toupper()]'/>\n"
                + "<rsb:select value='[mode]'>\n"
                + "  <rsb:case value='loud'><rsb:set attr='greeting' value='[greeting]!'/></rsb:case>\n"
                + "  <rsb:default><rsb:set attr='greeting' value='[greeting].'/></rsb:default>\n"
                + "</rsb:select>\n"
                + "<rsb:call op='numbers' out='it'>\n"
                + "  <rsb:select attr='it.n'><rsb:case value='2'><rsb:continue/></rsb:case></rsb:select>\n"
                + "  <rsb:set item='row' attr='n' value='[it.n]'/>\n"
                + "  <rsb:set item='row' attr='text' value=\"[it.n | isequal(1, '&lt;', '')][greeting]\"/>\n"
                + "  <rsb:push item='row'/>\n"
                + "</rsb:call>\n"
                + "<p class='[mode]'>[_input.who] has [row.n#] value(s): [_input.tag | implode('+')]</p>");
        scripts.put("numbers.rsb", "<rsb:set attr='n' value='1'/><rsb:push/><rsb:set attr='n' value='2'/><rsb:push/>"
                + "<rsb:set attr='n' value='3'/><rsb:push/>");
        scripts.put("lost.rsb", "<rsb:continue/>");
        scripts.put("unknown.rsb", "<rsb:frobnicate/>");
        scripts.put("nocase.rsb", "<rsb:select value='x' other='y'/>");
    }

    private static ScriptRunner runner() {
        return new ScriptRunner(name -> scripts.get(name.toLowerCase()));
    }

    private static List<String> run(String script, Map<String, String> input) throws Exception {
        List<String> rows = new ArrayList<String>();
        for (ItemData row : runner().run(script, input))
            rows.add(row.getAttribute("n") + ":" + row.getAttribute("text"));
        return rows;
    }

    @Test
    void runsKeywordsOperationsAndFormatters() throws Exception {
        assertEquals(List.of("1:<Hello ANN!", "3:Hello ANN!"), run("greet.rsb", Map.of("who", "Ann", "tag", "x")));
        assertEquals(List.of("1:<Hello BOB.", "3:Hello BOB."), run("greet.rsb", Map.of("who", "Bob", "mode", "quiet", "tag", "x")));

        RequestContext context = new RequestContext();
        ItemData input = new ItemData();
        input.setAttribute("who", "Cid");
        input.setAttribute("tag#", "a");
        input.setAttribute("tag#", "b");
        context.setInput(input);
        RsbScriptProcessor script = ScriptRunner.parse("greet.rsb", scripts.get("greet.rsb"));
        context.setScriptStore(name -> scripts.get(name.toLowerCase()));
        script.execute(context);
        assertEquals("<p class=\"loud\">Cid has 1 value(s): a+b</p>", context.output.text.toString().trim());
        RequestContext marked = new RequestContext();
        marked.setInput(new ItemData());
        ScriptRunner.parse("c.rsb", "<p>a<!-- c -->b<?x y?>d</p>").execute(marked);
        assertEquals("<p>a<!-- c -->b<?x y?>d</p>", marked.output.text.toString().trim());
        assertEquals("Greet", script.getRoot().getOperation().name);
        assertTrue(context.scriptState.operations.containsKey("Greet"));
    }

    @Test
    void writesAScriptAsJavaSource() throws Exception {
        JavaCodeWriter writer = new JavaCodeWriter();
        ScriptRunner.parse("s.rsb", "<rsb:select value='[mode]'><rsb:case value='loud'/><rsb:else/></rsb:select>")
                .writeScript(writer, "Shop.Greet");
        String source = writer.toString();
        assertTrue(source.contains("package shop;") && source.contains("public class Greet extends RSBRootKeyWord"), source);
        assertTrue(source.contains("String matchStr2 = RSBSelectKeyWord.Exec(\"rsb:select\", \"[mode]\", null, rsbContext);"), source);
        assertTrue(source.contains("if (matchStr2.equals(\"loud\")) {") && source.contains("if (!foundMatch1) {"), source);
    }

    @Test
    void reportsScriptErrors() throws Exception {
        JsonException e = assertThrows(JsonException.class, () -> run("greet.rsb", Map.of()));
        assertTrue(e.getMessage().contains("'who' is required"), e.getMessage());
        e = assertThrows(ContinueMisuseException.class, () -> run("lost.rsb", Map.of()));
        assertEquals("rsb:continue", e.getCode());
        e = assertThrows(JsonException.class, () -> run("unknown.rsb", Map.of()));
        assertTrue(e.getMessage().contains("Unknown keyword rsb:frobnicate"), e.getMessage());
        e = assertThrows(JsonException.class, () -> run("nocase.rsb", Map.of()));
        assertTrue(e.getMessage().contains("Unknown attribute other"), e.getMessage());
        e = assertThrows(JsonException.class, () -> run("missing.rsb", Map.of()));
        assertTrue(e.getMessage().contains("'missing.rsb' does not exist"), e.getMessage());
        e = assertThrows(JsonException.class, () -> new ScriptExpression("[a | nosuch()]", null).evaluate(new RequestContext()));
        assertTrue(e.getMessage().contains("'nosuch' is not known"), e.getMessage());
    }
    @Test
    void runsOperationChains() throws Exception {
        Context context = new Context();
        context.register("hello", new Procedure() {
            public String getDescription() {
                return "<rsb:info title='hello' desc='Greets.'><input name='name' required='true'/></rsb:info>";
            }

            public void execute(ItemCallHandler call) throws ConversionException {
                call.setAttributeValue("greeting", "Hi " + call.getAttribute("name") + call.getAttribute("extra"));
                call.publish();
            }
        });
        List<String> got = new ArrayList<String>();
        context.setChain((c, row) -> got.add(row.get("greeting")));
        Operation op = new Operation("ops/hello.rsb?name=Ann&extra=!");
        op.run(context, false);
        assertEquals(List.of("Hi Annnull"), got);
        assertEquals("Greets.", op.getMetadata(context).getDescription());
        assertThrows(JsonException.class, () -> new Operation("ops/hello.rsb").run(context, false));
        assertThrows(ConversionException.class, () -> new Operation("ops/nothing.rsb").run(context, false));
    }
    @Test
    void writesFilesThroughTheRunsFileService(@TempDir java.nio.file.Path dir) throws Exception {
        java.io.File file = dir.resolve("sub/out.txt").toFile();
        ServiceFileOutputStream out = new ServiceFileOutputStream(file.getPath(), new Context());
        out.write("abc".getBytes());
        out.write('!');
        assertFalse(file.exists());
        out.close();
        assertEquals("abc!", new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }
}
