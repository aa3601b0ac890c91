package TaldaDex;

/**
 * A destination for bytes (BsonWriter, the byte sinks of the string encoders).
 */
interface ByteSink
{
	void write(byte[] bytes, int offset, int length) throws Exception;
}
