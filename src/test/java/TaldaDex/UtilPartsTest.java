package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import org.junit.jupiter.api.Test;

class UtilPartsTest {
    @Test
    void headerParameterReadsNameSubscriptAndValue() {
        HeaderParameter p = new HeaderParameter(" Port[2] = \"0x1F\" ");
        assertTrue(p.matchesName("port"));
        assertEquals("2", p.getSubscript());
        assertEquals(31, p.getIntValue());
        assertEquals(31L, p.getLongValue());
        assertEquals("a\tb", new HeaderParameter("x=\"a\\tb\"", true).getValue());
        assertTrue(new HeaderParameter("Flag").isValueless());
        assertTrue(new HeaderParameter("Flag=Yes").getBooleanValue());
        ConfigurationException e = assertThrows(ConfigurationException.class,
            () -> new HeaderParameter("Flag=maybe").getBooleanValue());
        assertEquals(202, e.getCode());
        assertEquals(202, assertThrows(ConfigurationException.class,
            () -> new HeaderParameter("Port=0xZZ").getIntValue()).getCode());
    }

    @Test
    void tokenizersSplitAsTheJdkDoes() {
        String text = " a, b,,c ,";
        DelimiterTokenizer t = new DelimiterTokenizer();
        t.setString(text, ", ");
        StringTokenizer jdk = new StringTokenizer(text, ", ");
        while (jdk.hasMoreTokens()) {
            assertTrue(t.hasMoreTokens());
            assertEquals(jdk.nextToken(), t.nextToken());
        }
        assertFalse(t.hasMoreTokens());

        t.setString("x,,y", ",");
        t.setSkipDelimiters(false);
        List<String> kept = new ArrayList<>();
        while (t.hasMoreTokens()) kept.add(t.nextToken());
        assertEquals(List.of("x,,y".split(",")), kept);

        StringSplitter s = new StringSplitter("key=a=b", "=");
        String[] parts = "key=a=b".split("=", 2);
        assertEquals(parts[0], s.nextToken());
        assertEquals(parts[1], s.remainder());
    }

    @Test
    void batchWriterFlushesPairsInOrder() {
        Map<String, String> out = new LinkedHashMap<>();
        BatchWriter w = new BatchWriter(out::put, new Object());
        w.addPair("b", "2");
        w.addPair("a", "1");
        assertFalse(w.isIdle());
        w.flush();
        assertTrue(w.isIdle());
        assertEquals(List.of("b", "a"), new ArrayList<>(out.keySet()));
        assertEquals("1", out.get("a"));
    }

    @Test
    void codedExceptionsKeepOrAssignTheirCode() {
        ErrorCodeException wrapped = new ErrorCodeException(new IOException("disk full"));
        assertEquals(700, wrapped.getErrorCode());
        assertEquals("System error: disk full", wrapped.getMessage());
        ErrorCodeException rewrapped = new ErrorCodeException(new ErrorCodeException(42, "bad tag"));
        assertEquals(42, rewrapped.getErrorCode());
        assertEquals("bad tag", rewrapped.getMessage());

        assertEquals(700, new DerException(new IOException("eof")).getCode());
        assertEquals(42, DerException.codeOf(new DerException(42, " x \n")));
        assertEquals("x", DerException.messageOf(new DerException(42, " x \n"), true));
        assertEquals("Parameter key cannot be null.", new NullParameterException("key").getMessage());
    }
}
