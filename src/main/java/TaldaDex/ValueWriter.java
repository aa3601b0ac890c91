package TaldaDex;

/**
 * Renders one BSON element to text; the text is read back with getResult.
 */
interface ValueWriter
{
	void write(BsonElement value);

	Object getResult();
}
