package TaldaDex;

/**
 * A keyword that can write itself out as code.
 */
public interface CodeSource
{
	void generate(ScriptOutput output) throws ConversionException;
}
