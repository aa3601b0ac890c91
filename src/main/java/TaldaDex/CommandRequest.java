package TaldaDex;

/**
 * A request a command answers: its text (a statement, a command document or an updategram).
 */
class CommandRequest
{
	private final String text;

	CommandRequest(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
