package TaldaDex;

/**
 * Helpers that read values from an HttpConnection by path and build those paths from '%'
 * templates. readIndexed and readJoined build a path and hand it to readPath, which moves the
 * connection to that path, so the connection's position changes as a side effect. Missing paths
 * and connection errors yield an empty string instead of an exception.
 */
class ODataUrlUtil {
    public String readPath(HttpConnection conn, String path) {
        if (conn.hasPath(path)) {
            try {
                conn.moveTo(path);
                return conn.getValue();
            } catch (ConnectionException ex) {
            }
        }
        return "";
    }

    public String readIndexed(HttpConnection conn, String path, int index) {
        // The index is zero-based but the path is one-based, so formatInts("/a[%d]", {0 + 1})
        // gives "/a[1]".
        path = formatInts(path, new int[]{index + 1});
        return readPath(conn, path);
    }
    public String readJoined(HttpConnection conn, String prefix, String suffix) {
        StringBuffer sb = new StringBuffer();
        // An empty prefix is replaced by the root element's name, e.g. "/" plus the root name; if
        // moving to the root fails, the result is "".
        if (prefix.length() == 0) {
            try {
                conn.moveTo("/");
            } catch (ConnectionException ex) {
                return "";
            }
            sb.append("/");
            sb.append(conn.getName());
        } else {
            sb.append(prefix);
        }

        sb.append(suffix);
        return readPath(conn, sb.toString());
    }

    public static String formatInts(String expr, int args[]) {
        String strargs[] = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strargs[i] = args[i] + "";
        }

        return formatArgs(expr, strargs);
    }

    // Replaces each two-character '%' placeholder with the next argument.
    public static String formatArgs(String expr, String args[]) {
        String result = "";
        // Each '%' also skips the character after it, e.g. "/r[%d]" with {"3"} gives "/r[3]".
        // Placeholders beyond the supplied arguments are dropped.
        for (int i = 0, ix = 0; ix < expr.length(); ix++) {
            if (expr.charAt(ix) == '%') {
                if (i < args.length) {
                    result = result + args[i];
                }
                ix++;
                i++;
            } else {
                result = result + expr.charAt(ix);
            }
        }

        return result;
    }

    /**
     * Reads an optional leading minus and then digits up to the first non-digit, e.g. "-12ab"
     * gives -12. Null, empty or "-" alone gives 0.
     */
    public int parseInt(String val) {
        if (val == null || val.length() == 0) {
            return 0;
        }
        int jx = 0;
        int factor = 1;
        if ('-' == val.charAt(0)) {
            factor = -1;
            jx++;
        }
        int n=0;
        while (jx < val.length()) {
            if (val.charAt(jx) < '0' || val.charAt(jx) > '9') {
                break;
            }
            n = 10*n+(val.charAt(jx)-'0');
            jx++;
        }

        return n * factor;
    }
}
