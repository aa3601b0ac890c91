package TaldaDex;

class GlobMatcher3 {
	public static boolean matches(String text, String pattern){
		return matchAt(text.toCharArray(), 0, pattern.toCharArray(), 0);
	}

	public static boolean matches(String text, String pattern, boolean ignoreCase){
		return matchAt(text.toCharArray(), 0, pattern.toCharArray(), 0, ignoreCase); 
	}

	public static boolean matchAt(char[] text, int ti, char[] pattern, int pi){
		return matchAt(text, ti, pattern, pi, false);
	}

	/**
	 * Tests if a text matches a pattern that is in Glob syntax.
	 *
	 * @return 'true' is the text parameter matches the pattern                     
	 *
	 */
	public static boolean matchAt(char[] text, int ti, char[] pattern, int pi, boolean ignoreCase){		
		// Supports *, ?, [set], [a-z] ranges and \ escapes. ignoreCase applies only to literal
		// characters, not to set members.
		outer:
		while (pattern.length != pi) // End

			if (text.length == ti &&  pattern[pi] != '*')
				return false;
			else if (pattern[pi] == '*'){
				// Skip the *
				pi++;

				// If matches everything -> no need for more checking
				if( pattern.length == pi) 
					return true;

				// Try the rest of the pattern at each remaining position.
				while (! matchAt(text, ti, pattern, pi, ignoreCase)){
					if (text.length == ti)
						return false;
					ti++;
				}
				return true;
			} // Accept any character.
			else if (pattern[pi] == '?'){ 
				pi++;
				ti++;
			} // [] representation.
			else if (pattern[pi] == '['){
				// Get past the [.
				pi++;

				while (pattern.length != pi && pattern[pi] != ']') {       
					if (pattern[pi] != text[ti])
						if (pattern.length == pi + 1 || pattern[pi + 1] != '-') {
							pi++;
							continue;
						}
						else { // Handle a range.
							if (pattern.length <= pi + 2) 
								return false;
							char ch = pattern[pi + 2];
							// Ranges are accepted in either order, so [z-a] matches the same
							// characters as [a-z].
							if (!((pattern[pi] <= text[ti] && ch >= text[ti]) || 
								(pattern[pi] >= text[ti] && ch <= text[ti]))){
								pi += 3;
								continue;
							}
						}

					// Get past the ].
					while (pattern.length == pi || pattern[pi] != ']'){
						if (pattern.length == pi){
							pi--;
							break;
						}
						pi++;
					}

					pi++;
					ti++;
					continue outer;
				}

				// No character of the set matched.
				return false;
			} // Escaped character.  
			else{
				if (pattern[pi] == '\\'){
					pi++;                
					// A trailing backslash has nothing to escape and never matches.
					if (pattern.length == pi )
						return false;
				}

				char a = pattern[pi];
				char b = text[ti];
				if (ignoreCase){
					a = Character.toUpperCase(a);
					b = Character.toUpperCase(b);
				}

				if (a != b)
					return false;
				else{ 
					// The characters match, so just increment the pointers.
					pi++;
					ti++;
				}
			}            
		// The pattern is used up, so the match succeeds only if the text is used up too.
		return (text.length == ti);
	}
}
