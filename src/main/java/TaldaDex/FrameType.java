/*
 * Two frame kinds, ROWS and RANGE, with no data or behavior attached.
 */
package TaldaDex;

public enum FrameType
{
	
	ROWS,
	
	
	RANGE
}
