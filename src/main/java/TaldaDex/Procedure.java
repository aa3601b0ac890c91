package TaldaDex;

/**
 * A procedure an Operation runs: its description (an rsb:info document or plain text) and what it
 * does with the call's items.
 */
public interface Procedure
{
	String getDescription();

	void execute(ItemCallHandler call) throws ConversionException;
}
