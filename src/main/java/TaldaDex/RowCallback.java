package TaldaDex;

import java.math.BigDecimal;

/**
 * Events of BsonStreamParser: an element starts (name, BSON type; a null name is the top-level
 * document), its scalar value arrives, and the element ends (documents and arrays end after
 * their children; the top-level document ends with a null name).
 */
interface RowCallback
{
	void startElement(String name, int type);

	void endElement(String name);

	void element(int type, String name);

	void value(String value);

	void value(Long value);

	void value(Integer value);

	void value(Boolean value);

	void value(BigDecimal value);

	void value(Double value);
}
