/*
 * Splits a string into tokens at any of a set of delimiter characters, in the manner of
 * java.util.StringTokenizer, and also exposes them as an Enumeration. setString loads the text and
 * delimiters. hasMoreTokens skips delimiters and caches the next token's start in matchStart, and
 * nextToken reuses that cache or recomputes it. With skipDelimiters off, adjacent delimiters yield
 * empty tokens instead of being merged.
 */
package TaldaDex;

import java.util.Enumeration;

class DelimiterTokenizer implements Enumeration {

    // Current position in the String.
    private int position;

    // Start of the next token as computed by hasMoreTokens().  Valid only if
    // matchStart >= 0.
    private int matchStart;

    // Delimiter characters.
    private String delimiters;
    /**
     * The highest delimiter char; any text char above it is ruled out as a delimiter before the
     * indexOf scan.
     */
    private char maxDelimiter;
    public void setSkipDelimiters( boolean b ) { skipDelimiters = b; }

    // Indicates if delimiter text should be returned.
    private boolean returnDelimiters;
    /**
     * setString does not change this flag, so it keeps its value across strings until reset sets
     * it back to true.
     */
    private boolean skipDelimiters = true;
    private boolean peekValid;

    private int length;
    private String text;

    DelimiterTokenizer( ) { reset(); }

    public void reset() {
	text = "";
        position = 0;
        matchStart = -1;
        peekValid = false;
        length = 0;
        delimiters = " \t\n\r\f";
        returnDelimiters = false;
	skipDelimiters = true;
    }

    /**
     * str must not be null, because its length is read at once. The position and cache are reset,
     * but skipDelimiters is kept.
     */
    public void setString(String str, String delim) {
        text = str;
        position = 0;
        matchStart = -1;
        peekValid = false;
        length = text.length();
        delimiters = delim;
        returnDelimiters = false;
	computeMaxDelimiter();
    }

    private void computeMaxDelimiter() {
	if ( delimiters == null ) {
	    maxDelimiter = '\0';
	    return;
	}

	char m = '\0';
	for ( int i = 0; i < delimiters.length(); i++ ) {
	    char c = delimiters.charAt( i );
	    if ( m < c ) m = c;
	}
	maxDelimiter = m;
    }

    /**
     * When skipping is off, the start position is returned unchanged, so delimiters at that point
     * are not consumed here.
     */
    private int skipDelimitersFrom( int startPos) {
	if ( delimiters == null ) delimiters = "";

	int position = startPos;
	if ( !skipDelimiters ) return position;
	while ( !returnDelimiters && position < length) {
	    char c = text.charAt(position);

	    if ((c > maxDelimiter) || (delimiters.indexOf(c) < 0))
		break;

	    position++;
	}
	return position;
    }

    private int skipToDelimiter(int startPos) {
	int position = startPos;
        while ( position < length) {
	    char c = text.charAt(position);

	    if ((c <= maxDelimiter) && (delimiters.indexOf(c) >= 0))
		break;

	    position++;
	}
        if ((returnDelimiters) && (startPos == position)) {
            char c = text.charAt(position);
	
	    if ((c <= maxDelimiter) && (delimiters.indexOf(c) >= 0))
                position++;
        }
        return position;
    }

    public boolean hasMoreTokens() {
	// Store the start of the next token for use by nextToken().
	matchStart = skipDelimitersFrom(position);
        return (matchStart < length);
    }

    public String nextToken() {
	/*
	 * Use the start position computed by hasMoreTokens() if there is one.
	 */
        position = (((matchStart < 0) || peekValid)
                    ? skipDelimitersFrom(position):
                      matchStart);

	/* Reset these anyway */
	peekValid = false;
	// Clearing the cache makes a later nextToken call without hasMoreTokens recompute the start
	// from position.
	matchStart = -1;

        // At the end of the text an empty string is returned instead of an exception.
        if (position >= length) return "";
        int start = position;
        position = skipToDelimiter(position);
	// Without skipping, position also steps over the delimiter that ended the token. For "a,,b"
	// with delimiter ",", the calls yield "a", then "" at index 2, then "b", because each call
	// starts just after one consumed comma.
	if ( !skipDelimiters) {
	    position++;
	    return text.substring(start, position-1);
	}
	else
	    return text.substring(start, position);
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public Object nextElement() {
	return nextToken();
    }
}

// @EOF
