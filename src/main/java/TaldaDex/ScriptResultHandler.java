package TaldaDex;

/**
 * A result handler for the statements a script connection runs through its data and call
 * scripts: it knows the text format of the date/time values the source gives, with which the
 * scripts' date/time output is read.
 */
public class ScriptResultHandler implements ResultHandler
{
	private String dateFormat;

	public String getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}
}
