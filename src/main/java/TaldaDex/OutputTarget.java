package TaldaDex;

import java.io.IOException;

/**
 * Where a serializer writes its finished bytes (BsonWriter.writeTo).
 */
interface OutputTarget
{
	void write(byte[] data) throws IOException;
}
