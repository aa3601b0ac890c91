package TaldaDex;

/**
 * How a selected element of a result gets its value: the column definition it is read as, and,
 * when no column of the result backs it, the computed value (user code) or the literal that
 * stands in for it.
 */
public class BindingTracker
{
	/**
	 * A literal select item: its type and its text.
	 */
	public static class Literal
	{
		private final TypedValue value;

		public Literal(TypedValue value)
		{
			this.value = value == null ? TypedValue.nullValue() : value;
		}

		/**
		 * The java.sql.Types code; DataType.NULL for a null literal.
		 */
		public int getType()
		{
			return this.value.isNull() ? DataType.NULL : this.value.getType();
		}

		public String getString(String defaultValue)
		{
			return this.value.asString(defaultValue);
		}
	}

	public ComputedValue userCode;
	public boolean hasUserCode;
	public Literal value;
	public boolean hasValue;
	private final ColumnDefinition columnDefinition;

	public BindingTracker(ColumnDefinition columnDefinition)
	{
		this.columnDefinition = columnDefinition;
	}

	/**
	 * A binding whose value is computed from the other columns of the row.
	 */
	public static BindingTracker computed(ColumnDefinition columnDefinition, ComputedValue userCode)
	{
		BindingTracker b = new BindingTracker(columnDefinition);
		b.userCode = userCode;
		b.hasUserCode = userCode != null;
		return b;
	}

	/**
	 * A binding whose value is a literal of the select list.
	 */
	public static BindingTracker literal(ColumnDefinition columnDefinition, TypedValue value)
	{
		BindingTracker b = new BindingTracker(columnDefinition);
		b.value = new Literal(value);
		b.hasValue = true;
		return b;
	}

	public ColumnDefinition getColumnDefinition()
	{
		return this.columnDefinition;
	}
}
