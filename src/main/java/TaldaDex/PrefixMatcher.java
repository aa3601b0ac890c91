package TaldaDex;

/**
 * The prefix test of the text functions: whether a value starts with params[0], answered with
 * params[1] when it does and params[2] when it does not (or when either is null).
 */
final class PrefixMatcher
{
	String compute(String value, String[] params)
	{
		String prefix = params[0];
		return value != null && prefix != null && value.startsWith(prefix) ? params[1] : params[2];
	}
}
