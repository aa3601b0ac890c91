package TaldaDex;

/**
 * The row range an operator works on, from the start index to the end index.
 */
interface RangeContext
{
	int getStartIndex();

	int getEndIndex();
}
