/*
 * Exposes one method that returns an array of ColumnInfo3 source entries.
 */
package TaldaDex;

public interface SourceProvider {
	ColumnInfo3[] getSources();
}
