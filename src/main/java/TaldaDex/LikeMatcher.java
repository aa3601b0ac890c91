package TaldaDex;

import java.util.regex.Pattern;

/**
 * Matches a value against a LIKE pattern that Strings.toLikePattern turned into a regular
 * expression; the whole value must match, without regard to case.
 */
public final class LikeMatcher
{
    private LikeMatcher()
    {
    }

    public static boolean matches(String value, String regex)
    {
        if (value == null || regex == null)
            return false;
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
            .matcher(value).matches();
    }
}
