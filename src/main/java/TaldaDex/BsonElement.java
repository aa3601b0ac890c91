package TaldaDex;

/**
 * A BSON element as the extended-JSON writer sees it: name, type code, binary subtype, scalar
 * value and, for documents (3) and arrays (4), its children.
 */
abstract class BsonElement
{
	public String name;
	public int type;
	public int subtype;
	public Object value;

	public abstract int getChildCount();

	public abstract BsonElement getChild(int index);
}
