package TaldaDex;

/**
 * The column a column reference of a statement was bound to, with the source's own type name
 * for it.
 */
public class ResolvedColumn
{
	public final ComputedColumn column;
	public String nativeType;

	public ResolvedColumn(ComputedColumn column)
	{
		this.column = column;
	}

	public ComputedColumn getColumn()
	{
		return column;
	}
}
