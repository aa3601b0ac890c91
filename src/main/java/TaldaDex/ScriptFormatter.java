package TaldaDex;

/**
 * A formatter a script applies to a value: [attr | name(arg, ...)].
 */
public interface ScriptFormatter
{
	String format(String value, String[] args) throws JsonException;
}
