package TaldaDex;

/**
 * The command a meta-query command (MetaCommandBase) answers: its request, named by its SQL
 * text.
 */
public class MetaCommand
{
	private final MetaRequest request;

	public MetaCommand(String sql)
	{
		this.request = new MetaRequest(sql);
	}

	public MetaRequest getRequest()
	{
		return request;
	}
}
