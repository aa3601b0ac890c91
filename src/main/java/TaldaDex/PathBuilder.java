package TaldaDex;

/**
 * Gives the path a reader has built as text: a run of foldAt or more '/' (left by an empty name)
 * becomes one, and a trailing '/' is dropped while the path is longer than minLength.
 */
public class PathBuilder
{
	private final int foldAt;
	private final int minLength;

	public PathBuilder(int foldAt, int minLength)
	{
		this.foldAt = Math.max(2, foldAt);
		this.minLength = minLength;
	}

	public String toPath(StringBuilder path)
	{
		StringBuilder sb = new StringBuilder(path.length());
		int run = 0;
		for (int i = 0; i < path.length(); i++)
		{
			char c = path.charAt(i);
			if (c != '/')
			{
				if (run > 0)
					sb.append(run >= foldAt ? "/" : "/".repeat(run));
				run = 0;
				sb.append(c);
			}
			else
				run++;
		}
		if (run > 0 && sb.length() < minLength)
			sb.append('/');
		return sb.toString();
	}
}
