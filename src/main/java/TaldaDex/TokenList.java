package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Page tokens kept between requests, in the order they are to be used.
 */
public class TokenList
{
	private final List<String> tokens = new ArrayList<String>();

	public TokenList(String... tokens)
	{
		for (String t : tokens)
			this.tokens.add(t);
	}

	public void add(String token)
	{
		this.tokens.add(token);
	}

	public String[] getTokens()
	{
		return this.tokens.toArray(new String[this.tokens.size()]);
	}
}
