package TaldaDex;

/**
 * A field of a find projection: its path and the BSON element type its inclusion flag is written
 * with.
 */
public class ProjectionColumn
{
	public final String name;
	public final int type;

	public ProjectionColumn(String name, int type)
	{
		this.name = name;
		this.type = type;
	}
}
