package TaldaDex;

/**
 * A parsed script that can be run: its root keyword, and running it in a RequestContext.
 */
public interface ScriptExecutable
{
	ScriptKeyword getRoot();

	void execute(RequestContext context) throws ConversionException;
}
