package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs a SELECT that joins collections (INNER, LEFT, RIGHT, FULL and CROSS joins): the documents
 * of each collection are read with a query (with the conditions of the WHERE that only test that
 * collection when every join is an inner or cross join), the rows are joined by the driver on the
 * ON conditions, and the rest of the SELECT is done on the joined rows. In the joined rows a
 * column is named by its table's alias and its name (o.qty); a name no other table has is also
 * known alone.
 */
final class JoinExecutor extends QueryExecutor
{
	private final ObjectRefStatement select;

	public JoinExecutor(ConnectionContext context, MongoConnection connection, ObjectRefStatement select, StatusListener notice)
	{
		super(context, connection, notice);
		this.select = select;
	}

	/**
	 * Whether the statement joins collections: every source is a collection of its own (no
	 * subquery, table function or nested table).
	 */
	static boolean joinsCollections(ConnectionContext context, ObjectRefStatement select)
	{
		if (select.getFrom() == null || select.getJoinSpecs().isEmpty())
			return false;
		for (QueryDefinition source : select.getSources())
		{
			if (source.getSubquery() != null || source.getTableFunction() != null
					|| TableReference.fromQueryAndContext(source, context) != null)
				return false;
		}
		return true;
	}

	@Override
	public QueryOutput execute() throws Exception
	{
		List<QueryDefinition> sources = select.getSources();
		List<ColumnDefinition> all = new ArrayList<ColumnDefinition>();
		int[] offsets = new int[sources.size()];
		List<List<Object[]>> tables = new ArrayList<List<Object[]>>();
		// the result set finds an item named without its table (a column, or *) by name only, so
		// then the result's columns have no table and are told apart by their names only
		boolean withTable = true;
		for (Expression item : select.getSelectList())
		{
			if (item instanceof WildcardExpression || item instanceof ColumnReference)
				withTable &= item.getTable() != null || item.getTableName() != null;
		}
		boolean innerOnly = true;
		for (JoinSpec join : select.getJoinSpecs())
			innerOnly &= join.getType() == JoinType.Inner || join.getType() == JoinType.Cross;

		for (int k = 0; k < sources.size(); k++)
		{
			QueryDefinition source = sources.get(k);
			String database = databaseOf(source);
			ColumnDefinition[] columns = TableSchemas.lookup(context, null, database, source.getCollection()).getColumns();
			offsets[k] = all.size();
			for (ColumnDefinition c : columns)
				all.add(qualified(c, source.getAlias(), withTable));

			BsonWriter filter = newWriter();
			filter.startDocument();
			int pushed = innerOnly ? writeConditions(filter, source) : 0;
			filter.endDocument();
			report(ErrorMessages3.format("Reading {0}.{1} for a join: {2} condition(s) sent to the server.", database,
					source.getCollection(), pushed + ""), 2);
			List<Object[]> rows = new ArrayList<Object[]>();
			for (Record r : toRecords(readQuery(database, source.getCollection(), filter, null, 0, 0), columns, pathsOf(columns)))
				rows.add(r.values);
			tables.add(rows);
		}

		ColumnDefinition[] columns = all.toArray(new ColumnDefinition[0]);
		Map<String, Integer> names = nameIndex(columns);
		for (int i = 0; i < columns.length; i++)
		{
			String plain = columns[i].getBaseColumnName().toLowerCase(Locale.ROOT);
			boolean unique = true;
			for (int j = 0; j < columns.length; j++)
				unique &= j == i || !plain.equalsIgnoreCase(columns[j].getBaseColumnName());
			if (unique)
				names.put(plain, i);
		}

		Map<String, String> qualifiedNames = new HashMap<String, String>();
		for (Map.Entry<String, Integer> name : names.entrySet())
			qualifiedNames.put(name.getKey(), columns[name.getValue()].getColumnName());
		ObjectRefStatement query = qualifiedStatement(qualifiedNames);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Object[] values : tables.get(0))
			rows.add(place(values, offsets[0], columns.length));
		for (int k = 1; k < sources.size(); k++)
		{
			JoinSpec join = query.getJoinSpecs().get(k - 1);
			rows = join(rows, tables.get(k), offsets[k], join.getType(), join.getExpression(), columns.length, names);
		}

		List<Record> records = new ArrayList<Record>(rows.size());
		for (Object[] values : rows)
			records.add(new Record(null, values, names));
		return new QueryOutput(finish(query, columns, records, conjuncts(query.getWhere()), true, true, getMaxRows()));
	}

	/**
	 * The column under its qualified name (alias.name); its own name stays the base column name.
	 * Without its table name the result set finds it by the qualified name alone.
	 */
	private static ColumnDefinition qualified(ColumnDefinition c, String alias, boolean withTable)
	{
		return ColumnDefinition.copyWith(c, c.getOrdinal(), c.getCatalog(), c.getSchema(), withTable ? c.getTableName() : null,
				c.getBaseTableName(), alias + "." + c.getColumnName(), c.getColumnName(), c.getTypeName(), c.getDataType(),
				c.getColumnSize(), c.getPrecision(), c.getScale(), c.isAutoIncrement(), c.isReadOnly(), c.isHidden(),
				c.isNullable(), c.isUnique(), c.isPrimaryKey(), c.isForeignKey(), c.getDescription(), c.getReference());
	}

	private static Object[] place(Object[] values, int offset, int width)
	{
		Object[] row = new Object[width];
		System.arraycopy(values, 0, row, offset, values.length);
		return row;
	}

	/**
	 * Joins the rows so far with the rows of the next table. An outer join keeps the rows of its
	 * outer side(s) that match nothing, with nulls for the other side.
	 */
	private List<Object[]> join(List<Object[]> left, List<Object[]> right, int offset, JoinType type, Expression on,
			int width, Map<String, Integer> names) throws Exception
	{
		List<Expression> conditions = conjuncts(on);
		List<Object[]> out = new ArrayList<Object[]>();
		boolean[] rightMatched = new boolean[right.size()];
		for (Object[] l : left)
		{
			boolean matched = false;
			for (int j = 0; j < right.size(); j++)
			{
				Object[] row = l.clone();
				Object[] r = right.get(j);
				System.arraycopy(r, 0, row, offset, r.length);
				if (conditions.isEmpty() || matches(conditions, new Record(null, row, names)))
				{
					out.add(row);
					matched = true;
					rightMatched[j] = true;
				}
			}
			if (!matched && (type == JoinType.Left || type == JoinType.Full))
				out.add(l.clone());
		}
		if (type == JoinType.Right || type == JoinType.Full)
		{
			for (int j = 0; j < right.size(); j++)
			{
				if (!rightMatched[j])
					out.add(place(right.get(j), offset, width));
			}
		}
		return out;
	}

	/**
	 * Writes into the filter the conditions of the WHERE (joined by AND) that test only this
	 * table's columns and that a filter document can hold; returns how many.
	 */
	private int writeConditions(BsonWriter filter, QueryDefinition source) throws Exception
	{
		QueryGenerator generator = QueryGenerator.forTable(context, settings, source);
		List<Expression> own = new ArrayList<Expression>();
		for (Expression condition : conjuncts(select.getWhere()))
		{
			// one the filter can't hold is evaluated on the joined rows only
			if (readsOnly(condition, source) && generator.canWrite(condition))
				own.add(condition);
		}
		generator.writeAll(filter, own);
		return own.size();
	}

	/**
	 * Whether the expression reads columns and all of them are columns of the source.
	 */
	private static boolean readsOnly(Expression e, QueryDefinition source)
	{
		List<ColumnReference> columns = new ArrayList<ColumnReference>();
		collect(e, columns);
		if (columns.isEmpty())
			return false;
		for (ColumnReference c : columns)
		{
			QueryDefinition table = c.getTable();
			if (table == null || !(table == source || source.isNamed(table.getAlias())))
				return false;
		}
		return true;
	}

	private static void collect(Expression e, List<ColumnReference> into)
	{
		if (e instanceof ColumnReference)
			into.add((ColumnReference) e);
		else if (e != null)
		{
			for (Expression child : e.getChildren())
				collect(child, into);
		}
	}

	/**
	 * A copy of the statement whose columns are named as in the joined rows: a column of a table
	 * reads alias.name, as does a column named alone that one table only has. Select items keep
	 * their labels.
	 */
	private ObjectRefStatement qualifiedStatement(final Map<String, String> qualifiedNames) throws Exception
	{
		ProcedureStatement copy = new ProcedureStatement(null);
		copy.setFrom(select.getFrom());
		copy.joins.addAll(select.getJoinSpecs());
		for (Expression item : select.getSelectList())
			copy.addColumn(item);
		copy.setDistinct(select.isDistinct());
		copy.setWhere(select.getWhere());
		copy.setGroupBy(select.getGroupByList());
		copy.setHaving(select.getHaving());
		copy.setOrderBy(select.getSortKeys());
		copy.setLimit(select.getLimitValue());
		copy.setOffset(select.getOffsetValue());
		new ClauseRewriter()
		{
			@Override
			protected Expression rewrite(Expression e)
			{
				if (!(e instanceof ColumnReference))
					return e;
				ColumnReference c = (ColumnReference) e;
				String alias = c.getTable() != null ? c.getTable().getAlias() : c.getTableName();
				String name = alias != null ? alias + "." + c.getColumnName()
						: qualifiedNames.get(c.getColumnName().toLowerCase(Locale.ROOT));
				if (name == null)
					return e;
				ColumnReference named = new ColumnReference(name);
				if (this.scope == Clause.COLUMNS)
					named.setAlias(labelOf(c));
				return named;
			}
		}.rewrite(copy);
		return copy;
	}
}
