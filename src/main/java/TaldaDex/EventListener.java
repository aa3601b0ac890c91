/*
 * Receives per-entry attribute callbacks carrying a Database, and end callbacks.
 */
package TaldaDex;

interface EventListener
{
	void onAttribute(String pathEntry, Database attrType);
	
	void onEnd(String safePathEntry);
}
