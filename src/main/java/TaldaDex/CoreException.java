package TaldaDex;

/**
 * Checked base of ProtocolException, the library's marker for protocol-level failures.
 */
public class CoreException extends Exception
{
}
