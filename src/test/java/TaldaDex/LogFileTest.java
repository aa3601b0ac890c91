package TaldaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logging to a file through the connection settings Logfile, Verbosity, MaxLogFileSize and
 * MaxLogFileCount; the log is read back from a temporary folder.
 */
class LogFileTest extends StandInTest {
    static final String QUERY = "SELECT name FROM logged WHERE age = 3";

    @TempDir
    Path dir;

    @BeforeAll
    static void data() {
        insert("logged", doc("name", "Ann", "age", 3), doc("name", "Bob", "age", 4));
    }

    /** Connects with the settings, runs the query and closes; gives the name it found. */
    static String run(String... settings) throws Exception {
        try (Connection conn = connect(settings);
             Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(QUERY)) {
            assertTrue(rs.next());
            String name = rs.getString(1);
            assertFalse(rs.next());
            return name;
        }
    }

    static long count(List<String> lines, String text) {
        return lines.stream().filter(l -> l.contains(text)).count();
    }

    static List<String> lines(File... files) throws Exception {
        List<String> all = new ArrayList<>();
        for (File f : files)
            all.addAll(Files.readAllLines(f.toPath()));
        return all;
    }

    @Test
    void writesTheLinesOfItsVerbosity() throws Exception {
        int previous = 0;
        for (int v : new int[] {1, 3, 5}) {
            Path log = dir.resolve("v" + v + ".log");
            assertEquals("Ann", run("Logfile", log.toString(), "Verbosity", Integer.toString(v)));
            List<String> lines = Files.readAllLines(log);
            for (String l : lines)
                assertTrue(Integer.parseInt(l.split("\t")[1]) <= v, l);
            assertEquals(1, count(lines, "Opened MongoDB connection. Version: 19.0.7216.0."));
            assertEquals(1, count(lines, "Closed MongoDB connection."));
            assertEquals(v >= 3, count(lines, "OP_QUERY test.logged") > 0, "requests at " + v);
            assertEquals(v >= 3, count(lines, "Reply ") > 0, "replies at " + v);
            assertEquals(v >= 5 ? 1 : 0, count(lines, "Execute Query: [" + QUERY + "]"));
            assertTrue(lines.size() > previous, "more lines at " + v);
            previous = lines.size();
        }
    }

    @Test
    void rollsPastMaxSizeKeepingMaxCount() throws Exception {
        // Renamed with the date and time appended (read oldest first, all.log last); nothing is
        // lost, and a file passes the size only with a single line.
        Path log = dir.resolve("all.log");
        for (int i = 0; i < 3; i++)
            run("Logfile", log.toString(), "Verbosity", "3", "MaxLogFileSize", "300");
        File[] files = dir.toFile().listFiles((d, n) -> n.startsWith("all"));
        Arrays.sort(files);
        assertTrue(files.length > 3, Arrays.toString(files));
        for (File f : files) {
            assertTrue(f.getName().equals("all.log") || f.getName().matches("all_\\d{8}_\\d{6}_\\d{3}\\.log"), f.getName());
            assertTrue(f.length() <= 300 || lines(f).size() == 1, f.getName());
        }
        List<String> all = lines(Arrays.copyOfRange(files, 1, files.length));
        all.addAll(lines(files[0]));
        assertEquals(3, count(all, "Opened MongoDB connection."));
        assertEquals(3, count(all, "Closed MongoDB connection."));
        assertTrue(all.get(all.size() - 1).endsWith("Closed MongoDB connection."));

        for (int i = 0; i < 3; i++)
            run("Logfile", dir.resolve("two.log").toString(), "Verbosity", "3", "MaxLogFileSize", "1KB", "MaxLogFileCount", "2");
        String[] two = dir.toFile().list((d, n) -> n.startsWith("two"));
        assertEquals(2, two.length, Arrays.toString(two));
        assertTrue(Arrays.asList(two).contains("two.log"));
    }

    @Test
    void numberedNamesRollThroughTheRollingStream() throws Exception {
        // log???.txt numbers the files; RotatingFileInputStream reads them back as one stream.
        String pattern = dir.resolve("num???.log").toString();
        run("Logfile", pattern, "Verbosity", "3", "MaxLogFileSize", "500");
        File[] files = dir.toFile().listFiles((d, n) -> n.startsWith("num"));
        assertTrue(files.length > 3);
        long size = 0;
        for (File f : files) {
            assertTrue(f.getName().matches("num\\d{3}\\.log") && f.length() <= 500, f.getName());
            size += f.length();
        }
        String text;
        try (InputStream in = new RotatingFileInputStream(pattern)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(size, text.length());
        List<String> lines = Arrays.asList(text.split(System.lineSeparator()));
        assertEquals(1, count(lines, "Opened MongoDB connection."));
        assertTrue(lines.get(lines.size() - 1).endsWith("Closed MongoDB connection."));

        String kept = dir.resolve("keep??.log").toString();
        // The second connection starts again at 00 and writes fewer files than the first.
        for (String v : new String[] {"5", "1"})
            run("Logfile", kept, "Verbosity", v, "MaxLogFileSize", "500", "MaxLogFileCount", "3");
        assertEquals(3, dir.toFile().list((d, n) -> n.startsWith("keep")).length);
    }

    @Test
    void unwritableLogFolderLeavesTheConnectionWorking() throws Exception {
        // The folder is a plain file: the log can't be made; the code drops the log lines silently.
        Path notAFolder = Files.createFile(dir.resolve("plain"));
        Path log = notAFolder.resolve("sub").resolve("x.log");
        assertEquals("Ann", run("Logfile", log.toString(), "Verbosity", "5"));
        assertEquals("Ann", run("Logfile", notAFolder.resolve("x???.log").toString(), "Verbosity", "5",
                "MaxLogFileSize", "500"));
        assertEquals(0, Files.size(notAFolder));
        assertFalse(Files.exists(log));
    }
}
