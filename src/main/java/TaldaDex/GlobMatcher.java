/*
 * Matches a string against a glob pattern by walking an index through each char array. '*'
 * recurses over every remaining suffix, and a match needs the pattern and the string to end
 * together. Case folding applies only to literal characters, not to '?' or bracket sets.
 */
package TaldaDex;

class GlobMatcher {
  public static boolean matches(String flat, String pattern) {
    return matchChars(flat.toCharArray(), 0, pattern.toCharArray(), 0);
  }

  public static boolean matches(String flat, String pattern, boolean insensitive) {
    return matchChars(flat.toCharArray(), 0, pattern.toCharArray(), 0, insensitive);
  }

  public static boolean matchChars(char[] flat, int fi, char[] pat, int pi) {
    return matchChars(flat, fi, pat, pi, false);
  }

  // Pattern syntax: '*' any run, '?' any char, '[...]' set with 'a-z' ranges, '\' escapes the next char.
  public static boolean matchChars(char[] flat, int fi, char[] pat, int pi, boolean insensitive) {
    patternLoop:
    while (pat.length != pi) {
      // Running out of input fails for anything but '*', which can match an empty run, so "abc*"
      // matches "abc".
      if (flat.length == fi && pat[pi] != '*') {
        return false;
      }

      if (pat[pi] == '*') {
        ++pi;
        if (pat.length == pi) {
          return true;
        }

        // Backtracks by trying the rest of the pattern at fi, fi+1 and so on up to the end of the
        // input; for example, "*c" on "abc" succeeds at fi 2.
        while (!matchChars(flat, fi, pat, pi, insensitive)) {
          if (flat.length == fi) {
            return false;
          }

          ++fi;
        }

        return true;
      }

      if (pat[pi] == '?') {
        ++pi;
        ++fi;
      } else if (pat[pi] == '[') {
        ++pi;

        // Brackets take no negation. A set without a closing ']' ends at the end of the pattern.
        while (pat.length != pi && pat[pi] != ']') {
          if (pat[pi] != flat[fi]) {
            if (pat.length <= pi + 1 || pat[pi + 1] != '-') {
              ++pi;
              continue;
            }

            if (pat.length <= pi + 2) {
              return false;
            }

            char to = pat[pi + 2];
            // Skips the range only when the char lies outside it in both directions, so "[z-a]"
            // matches "c" just as "[a-z]" does.
            if ((pat[pi] > flat[fi] || to < flat[fi]) && (pat[pi] < flat[fi] || to > flat[fi])) {
              pi += 2;
              ++pi;
              continue;
            }
          }

          // For a set with no closing bracket this stops at the pattern's end, so the ++pi below
          // lands exactly on its length.
          while (pat.length == pi || pat[pi] != ']') {
            if (pat.length == pi) {
              --pi;
              break;
            }

            ++pi;
          }

          ++pi;
          ++fi;
          continue patternLoop;
        }

        return false;
      } else {
        if (pat[pi] == '\\') {
          ++pi;
          if (pat.length == pi) {
            return false;
          }
        }

        char t = pat[pi];
        char s = flat[fi];
        if (insensitive) {
          t = Character.toUpperCase(t);
          s = Character.toUpperCase(s);
        }

        if (t != s) {
          return false;
        }

        ++pi;
        ++fi;
      }
    }

    return flat.length == fi;
  }
}
