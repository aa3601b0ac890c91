/*
 * An empty CoreException subtype, so catch clauses can select it alone.
 */
package TaldaDex;

public class ProtocolException extends CoreException {}
