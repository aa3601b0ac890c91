package TaldaDex;

/**
 * Receives the rows an operation called from another one returns.
 */
public interface RowListener
{
	void onRow(RowMetadata row) throws ConversionException;
}
