package TaldaDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The result of a SELECT on a driver metadata table (sys_tables, sys_columns, ...): the table's
 * rows (cells by column name) kept when the WHERE condition holds for them, in ORDER BY order,
 * within OFFSET and LIMIT, each read as the select list asks: the cell a result column reads,
 * converted to the column's type, or the value its expression computes from the row.
 */
public class ListResult extends RowListResult
{
	public ListResult(List<ItemWriter> rows, ObjectRefStatement from, BaseConnection connection, ParameterSet parameters) throws Exception
	{
		this(build(rows, from, connection));
	}

	/**
	 * The rows of a table (cells by column name) as its columns read them: each column's cell
	 * converted to the column's type.
	 */
	public ListResult(ColumnDefinition[] columns, List<? extends RowMetadata> rows, TypeConverter converter) throws Exception
	{
		super(columns, valuesOf(columns, rows, converter));
	}

	private static List<Object[]> valuesOf(ColumnDefinition[] columns, List<? extends RowMetadata> rows, TypeConverter converter) throws Exception
	{
		List<Object[]> values = new ArrayList<Object[]>();
		for (RowMetadata row : rows)
		{
			Object[] v = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				v[i] = cell(row, columns[i].getColumnName(), columns[i], converter);
			values.add(v);
		}
		return values;
	}

	private static Object cell(RowMetadata row, String name, ColumnDefinition column, TypeConverter converter) throws Exception
	{
		String text = row.get(name);
		return text == null ? null : converter.convert(text, column.getDataType(), column.getScale());
	}

	@SuppressWarnings("unchecked")
	private ListResult(Object[] built)
	{
		super((ColumnDefinition[]) built[0], (List<Object[]>) built[1]);
	}

	/**
	 * Looks names up in a table row, and then among the result columns computed for it.
	 */
	private static ValueLookup lookupOf(final RowMetadata row, final ColumnDefinition[] columns, final Object[] values,
			final TypeConverter converter)
	{
		return new ValueLookup()
		{
			@Override
			public String lookup(String name)
			{
				if (row.has(name))
					return row.get(name);
				int index = values == null ? -1 : ComputedValue.indexOf(columns, name);
				if (index < 0 || values[index] == null)
					return null;
				return values[index] instanceof String ? (String) values[index] : converter.format(values[index]);
			}

			@Override
			public String[] getValues()
			{
				List<String> cells = new ArrayList<String>();
				for (String name : row.getNames())
					cells.add(row.get(name));
				return cells.toArray(new String[0]);
			}
		};
	}

	private static Object[] build(List<ItemWriter> rows, ObjectRefStatement from, BaseConnection connection) throws Exception
	{
		TypeConverter converter = connection != null ? TypeConverter.fromProperties(connection) : TypeConverter.defaultInstance;
		MetadataTableSource source = from == null ? null : from.getSource();
		ColumnDefinition[] columns;
		String[] names;
		Expression[] expressions;
		if (source != null)
		{
			columns = source.getColumns();
			names = source.getSourceNames();
			expressions = source.getExpressions();
		}
		else
		{
			// An unresolved table: its rows' cells, as text.
			List<String> cellNames = rows == null || rows.isEmpty() ? new ArrayList<String>() : rows.get(0).getNames();
			columns = new ColumnDefinition[cellNames.size()];
			names = cellNames.toArray(new String[0]);
			expressions = new Expression[names.length];
			for (int i = 0; i < columns.length; i++)
				columns[i] = new ColumnDefinition(names[i], java.sql.Types.VARCHAR, 2000);
		}

		final List<Object[]> values = new ArrayList<Object[]>();
		final List<ValueLookup> lookups = new ArrayList<ValueLookup>();
		Expression where = from == null ? null : from.getWhere();
		for (ItemWriter row : rows == null ? new ArrayList<ItemWriter>() : rows)
		{
			ValueLookup cells = lookupOf(row, columns, null, converter);
			if (where != null && !Boolean.TRUE.equals(where.evaluate(cells).asBoolean()))
				continue;
			Object[] v = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
			{
				if (names[i] != null)
					v[i] = cell(row, names[i], columns[i], converter);
				else if (expressions[i] != null)
				{
					TypedValue t = expressions[i].evaluate(cells);
					v[i] = t == null || t.isUnresolved() ? null : t.getValue();
				}
			}
			values.add(v);
			lookups.add(lookupOf(row, columns, v, converter));
		}

		if (from != null && from.getSortKeys() != null && from.getSortKeys().size() > 0)
		{
			final List<SortKey> keys = new ArrayList<SortKey>();
			for (SortKey k : from.getSortKeys())
				keys.add(k);
			final List<Integer> order = new ArrayList<Integer>();
			final List<TypedValue[]> sortValues = new ArrayList<TypedValue[]>();
			for (int i = 0; i < values.size(); i++)
			{
				order.add(i);
				TypedValue[] s = new TypedValue[keys.size()];
				for (int k = 0; k < s.length; k++)
					s[k] = keys.get(k).getExpression().evaluate(lookups.get(i));
				sortValues.add(s);
			}
			Collections.sort(order, new Comparator<Integer>()
			{
				@Override
				public int compare(Integer a, Integer b)
				{
					for (int k = 0; k < keys.size(); k++)
					{
						int c = compareValues(sortValues.get(a)[k], sortValues.get(b)[k]);
						if (c != 0)
							return keys.get(k).isDescending() ? -c : c;
					}
					return 0;
				}
			});
			List<Object[]> sorted = new ArrayList<Object[]>();
			for (int i : order)
				sorted.add(values.get(i));
			values.clear();
			values.addAll(sorted);
		}

		int skip = from == null ? -1 : from.getSkip();
		int limit = from == null ? -1 : from.getLimit();
		int start = Math.min(Math.max(skip, 0), values.size());
		int end = limit < 0 ? values.size() : Math.min(values.size(), start + limit);
		return new Object[] { columns, new ArrayList<Object[]>(values.subList(start, end)) };
	}

	/**
	 * Null and unresolved values first, then the values' own order.
	 */
	private static int compareValues(TypedValue a, TypedValue b)
	{
		boolean aNull = a == null || a.isNull() || a.isUnresolved();
		boolean bNull = b == null || b.isNull() || b.isUnresolved();
		if (aNull || bNull)
			return aNull == bNull ? 0 : (aNull ? -1 : 1);
		return a.compareTo(b);
	}
}
