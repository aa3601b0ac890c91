/*
 * Adds path-addressed write operations to ResultHandler; four of the six also take a column index,
 * and removeKey deletes by path alone.
 */
package TaldaDex;

public interface StatementWriter extends ResultHandler
{
	public void setStringValue(String path, int column, String key);
	public void setBooleanArray(String path, int column, boolean[] values);
	public void setBinary(String path, byte[] buffer, boolean b);
	public void updateString(String path, int column, String key);
	public void appendString(String path, int column, String key);
	public void removeKey(String path);
}
