package TaldaDex;

/**
 * Receives the rows a result set reads, as it reads them.
 */
public interface RowStream
{
	void write(RowMetadata row) throws Exception;
}
