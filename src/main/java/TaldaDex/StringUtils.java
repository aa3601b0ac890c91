package TaldaDex;

/**
 * String helpers used when reading settings: null-safe case-insensitive compare and hex parsing.
 */
final class StringUtils {
    private StringUtils() {
    }

    /** Two nulls are equal; a null never equals a non-null string. */
    static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Parses hex digits (no prefix) into a long. */
    static long parseHex(String hex) {
        return Long.parseLong(hex, 16);
    }

    /** Parses up to 16 hex digits (no prefix); the full 64 bits are kept, so "ffffffffffffffff" gives -1. */
    static long parseHexLong(String hex) {
        return Long.parseUnsignedLong(hex, 16);
    }
}
