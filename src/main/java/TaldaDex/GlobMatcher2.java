/*
 * Recursive glob matcher over char arrays. A * matches any run, ? matches one character, [...]
 * matches one character from a set of single characters and ranges, and a backslash makes the next
 * character literal. The text must be consumed completely. ignoreCase upper-cases both characters
 * only in literal comparisons; sets compare exactly.
 */
package TaldaDex;

class GlobMatcher2 {
   public static boolean matches(String text, String pattern) {
      return matchesChars(text.toCharArray(), 0, pattern.toCharArray(), 0);
   }

   public static boolean matchesIgnoreCase(String text, String pattern, boolean ignoreCase) {
      return matchesCharsIgnoreCase(text.toCharArray(), 0, pattern.toCharArray(), 0, ignoreCase);
   }

   public static boolean matchesChars(char[] text, int textPos, char[] pattern, int patternPos) {
      return matchesCharsIgnoreCase(text, textPos, pattern, patternPos, false);
   }

   public static boolean matchesCharsIgnoreCase(char[] text, int textPos, char[] pattern, int patternPos, boolean ignoreCase) {
      outer:
      while(pattern.length != patternPos) {
         // Once the text runs out only stars can still match, since each star may match nothing.
         if (text.length == textPos && pattern[patternPos] != '*') {
            return false;
         }

         // A star first tries the rest of the pattern at the current text position, then at each
         // later one. So "a*c" against "abbc" tries "c" against "bbc", "bc" and "c", and succeeds
         // at the last. A trailing star matches whatever is left.
         if (pattern[patternPos] == '*') {
            ++patternPos;
            if (pattern.length == patternPos) {
               return true;
            }

            for(; !matchesCharsIgnoreCase(text, textPos, pattern, patternPos, ignoreCase); ++textPos) {
               if (text.length == textPos) {
                  return false;
               }
            }

            return true;
         }

         if (pattern[patternPos] == '?') {
            ++patternPos;
            ++textPos;
            continue;
         }

         if (pattern[patternPos] == '[') {
            ++patternPos;

            while(pattern.length != patternPos && pattern[patternPos] != ']') {
               // A set element matches on equality or as a range x-y written in either order, so
               // [a-c] and [c-a] both accept 'b'. A range cut off at the end of the pattern fails.
               if (pattern[patternPos] != text[textPos]) {
                  if (pattern.length <= patternPos + 1 || pattern[patternPos + 1] != '-') {
                     ++patternPos;
                     continue;
                  }

                  if (pattern.length <= patternPos + 2) {
                     return false;
                  }

                  char rangeEnd = pattern[patternPos + 2];
                  if ((pattern[patternPos] > text[textPos] || rangeEnd < text[textPos]) && (pattern[patternPos] < text[textPos] || rangeEnd > text[textPos])) {
                     patternPos += 2;
                     ++patternPos;
                     continue;
                  }
               }

               // character matched the set: skip to the closing bracket
               for(; pattern.length == patternPos || pattern[patternPos] != ']'; ++patternPos) {
                  // An unclosed set steps back one here so that the increment below leaves
                  // patternPos at the end of the pattern.
                  if (pattern.length == patternPos) {
                     --patternPos;
                     break;
                  }
               }

               ++patternPos;
               ++textPos;
               continue outer;
            }

            // Reaching the closing bracket without a match fails.
            return false;
         }

         if (pattern[patternPos] == '\\') {
            ++patternPos;
            if (pattern.length == patternPos) {
               return false;
            }
         }

         char expected = pattern[patternPos];
         char actual = text[textPos];
         if (ignoreCase) {
            expected = Character.toUpperCase(expected);
            actual = Character.toUpperCase(actual);
         }

         if (expected != actual) {
            return false;
         }

         ++patternPos;
         ++textPos;
      }

      return text.length == textPos;
   }
}
