package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A select-list expression that no column of the result holds: evaluated for the current row of
 * the result, reading the other columns by name.
 */
public class ComputedValue
{
	private final Expression expression;
	private final UserCodeElement element;
	private final TypeConverter converter;

	public ComputedValue(Expression expression, int dataType, TypeConverter converter)
	{
		this.expression = expression;
		this.element = new UserCodeElement(expression.getName(), dataType);
		this.converter = converter == null ? TypeConverter.defaultInstance : converter;
	}

	/**
	 * The element the value is produced for, with the SQL type it produces.
	 */
	public UserCodeElement getElement()
	{
		return this.element;
	}

	/**
	 * The expression's value on the result's current row, or null when it can't be resolved.
	 */
	public Object evaluate(final CacheResult row) throws Exception
	{
		final ColumnDefinition[] columns = row.getColumnDefinitions();
		ValueLookup lookup = new ValueLookup()
		{
			@Override
			public String lookup(String name)
			{
				int index = indexOf(columns, name);
				if (index < 0)
					return null;
				try
				{
					return text(row.getValue(index));
				}
				catch (Exception e)
				{
					return null;
				}
			}

			@Override
			public String[] getValues()
			{
				List<String> values = new ArrayList<String>();
				for (int i = 0; columns != null && i < columns.length; i++)
				{
					try
					{
						values.add(text(row.getValue(i)));
					}
					catch (Exception e)
					{
						values.add(null);
					}
				}
				return values.toArray(new String[0]);
			}
		};
		TypedValue v = this.expression.evaluate(lookup);
		return (v == null || v.isUnresolved()) ? null : v.getValue();
	}

	private String text(Object value)
	{
		if (value == null)
			return null;
		if (value instanceof String)
			return (String) value;
		return this.converter.format(value);
	}

	/**
	 * The column of that label or name (without case; "table.column" also matches the column),
	 * or -1.
	 */
	static int indexOf(ColumnDefinition[] columns, String name)
	{
		if (columns == null || name == null)
			return -1;
		for (int i = 0; i < columns.length; i++)
		{
			if (name.equalsIgnoreCase(columns[i].getColumnLabel()))
				return i;
		}
		for (int i = 0; i < columns.length; i++)
		{
			if (name.equalsIgnoreCase(columns[i].getName()))
				return i;
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? indexOf(columns, name.substring(dot + 1)) : -1;
	}
}
