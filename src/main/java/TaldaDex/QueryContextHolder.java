/*
 * Groups three query contexts, each created fresh along with its holder.
 */
package TaldaDex;

class QueryContextHolder
{
	public QueryContext primary = new QueryContext();
	public QueryContext secondary = new QueryContext();
	public QueryContext tertiary = new QueryContext();
}
