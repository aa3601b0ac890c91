package TaldaDex;

/**
 * Where a script is when it fails: the script's source name and the line being run.
 */
public interface TemplateContext
{
	String getSourceName();

	int getLine();
}
