package TaldaDex;

/**
 * Where a script is written out as code; a keyword the output can't express is written as a
 * marker naming it.
 */
public interface ScriptOutput
{
	ScriptOutput writeKeyword(String tagName);
}
