package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import org.junit.jupiter.api.Test;

class GlobMatcherTest {
    @Test
    void matchesAsTheJdkGlobDoes() {
        String[] names = {"report.txt", "Report.TXT", "r.txt", "data1.csv", "data12.csv", "a*b", "b", ""};
        String[] patterns = {"*.txt", "r?port.*", "*", "?", "data?.csv", "data*.csv", "[a-c]",
            "[rR]eport.[tT]*", "a\\*b", "*.[cx]s?", "*1*", ""};
        for (String p : patterns) {
            PathMatcher jdk = FileSystems.getDefault().getPathMatcher("glob:" + p);
            for (String n : names)
                assertEquals(jdk.matches(Path.of(n)), GlobMatcher.matches(n, p), n + " ~ " + p);
        }
        assertTrue(GlobMatcher.matches("REPORT.txt", "report.*", true));
        assertFalse(GlobMatcher.matches("REPORT.txt", "report.*"));
    }
}
