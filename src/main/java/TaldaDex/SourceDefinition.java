package TaldaDex;

import java.util.Hashtable;

/**
 * A source of a query as a query rewriter (QueryRewriter) sees it: its names, the object it reads
 * (a statement reading it, SELECT * FROM source, or the SELECT a rewriter put in its place), the
 * source joined to it (target), a subquery source, and flags and extras carried along.
 */
public class SourceDefinition
{
	private final String catalog;
	private final String schema;
	private final String name;
	private final String alias;
	private final QueryTarget target;
	private final SourceDefinition subQuery;
	private final ObjectRefStatement objectRef;
	private final int flags;
	private final Hashtable<String, String> extras;

	public SourceDefinition(String catalog, String schema, String name, String alias, QueryTarget target,
			SourceDefinition subQuery, ObjectRefStatement objectRef, int flags, Hashtable<String, String> extras)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.target = target;
		this.subQuery = subQuery;
		this.objectRef = objectRef;
		this.flags = flags;
		this.extras = extras;
	}

	/**
	 * The definition of a table source of a statement: the object it reads is SELECT * FROM it,
	 * whose source is the literal the table is given (asys_tables('TABLE')) when it is given
	 * one.
	 */
	public static SourceDefinition of(QueryDefinition table)
	{
		ObjectRefStatement reference = SqlStatement.parse("SELECT * FROM " + table.toSql()).toObjectRef();
		FunctionCall function = table.getTableFunction();
		if (reference != null && function != null && function.getArguments().size() == 1
				&& function.getArguments().get(0) instanceof Value)
			reference.setSource(new ValueSource((Value) function.getArguments().get(0)));
		return new SourceDefinition(table.getCatalog(), table.getSchema(), table.getTableName(), table.getAlias(), null,
				null, reference, 0, new Hashtable<String, String>());
	}

	/**
	 * The source as a statement reads it: the SELECT of its object, under its alias (or name).
	 */
	public QueryDefinition toQuery()
	{
		return new QueryDefinition(objectRef, alias != null ? alias : name);
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getName()
	{
		return name;
	}

	public String getAlias()
	{
		return alias;
	}

	public QueryTarget getTarget()
	{
		return target;
	}

	public SourceDefinition getSubQuery()
	{
		return subQuery;
	}

	public ObjectRefStatement getObjectRef()
	{
		return objectRef;
	}

	public int getFlags()
	{
		return flags;
	}

	public Hashtable<String, String> getExtras()
	{
		return extras;
	}
}
