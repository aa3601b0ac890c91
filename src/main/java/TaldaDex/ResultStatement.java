package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The select list of a result as its result set reads it: the elements the statement selects
 * (with * expanded to the result's columns, or one element per result column when there is no
 * statement), each bound to the result column, computed value or literal that gives its value.
 */
public class ResultStatement extends Statement
{
	private final Statement source;
	private final ElementList selected = new ElementList();
	private final boolean qualified;
	private boolean useLabels;

	private ResultStatement(Statement source, boolean qualified)
	{
		this.source = source;
		this.qualified = qualified;
	}

	/**
	 * The select list of the statement over the columns of the result; with no statement, the
	 * result's own columns.
	 */
	public static ResultStatement of(Statement select, CacheResult result, TypeConverter converter) throws Exception
	{
		ColumnDefinition[] columns = result == null ? null : result.getColumnDefinitions();
		if (columns == null)
			columns = new ColumnDefinition[0];

		ResultStatement rs = new ResultStatement(select, isQualified(select, columns));
		if (select == null)
		{
			for (ColumnDefinition col : columns)
				rs.add(new ColumnElement(new ColumnReference(col.getColumnLabel())), col);
			return rs;
		}

		for (StatementElement e : select.getElements())
		{
			if (e instanceof WildcardExpression)
			{
				QueryDefinition table = ((WildcardExpression) e).getTable();
				for (ColumnDefinition col : columns)
				{
					if (table == null || col.getTableName() == null || select.getSources().size() < 2
							|| table.isNamed(col.getTableName())
							|| col.getTableName().equalsIgnoreCase(table.getTableName()))
						rs.add(new ColumnElement(new ColumnReference(table, col.getColumnLabel())), col);
				}
			}
			else if (e instanceof Expression)
			{
				rs.bind((Expression) e, columns, converter);
			}
		}
		return rs;
	}

	/**
	 * A statement that already is a result's select list is kept; any other is read as its
	 * select list as written.
	 */
	static ResultStatement of(Statement statement) throws Exception
	{
		if (statement instanceof ResultStatement)
			return (ResultStatement) statement;
		return of(statement, null, null);
	}

	private void add(SelectElement element, ColumnDefinition column)
	{
		element.setBinding(new BindingTracker(column));
		this.selected.add(element);
	}

	/**
	 * Binds a select item: to the result column of its label or name; else to its literal value;
	 * else, for an expression other than a plain column or an aggregate, to its value computed
	 * from the row. A column the result doesn't have reads as null.
	 */
	private void bind(Expression item, ColumnDefinition[] columns, TypeConverter converter)
	{
		SelectElement element = SelectElement.of(item);
		String label = element.getLabel();
		String name = element.getName();
		int byLabel = ComputedValue.indexOf(columns, label);
		// Items other than columns are read from the result by their label only.
		int index = byLabel >= 0 || !(element instanceof ColumnElement) ? byLabel : ComputedValue.indexOf(columns, name);
		if (index >= 0)
		{
			// Aliased columns are found in the result by the alias when the result names them so.
			if (element instanceof ColumnElement && byLabel >= 0 && !label.equalsIgnoreCase(name)
					&& ComputedValue.indexOf(columns, name) < 0)
				this.useLabels = true;
			element.setBinding(new BindingTracker(columns[index]));
		}
		else if (item instanceof Value && ((Value) item).getValue() != null)
		{
			TypedValue v = ((Value) item).getValue();
			int type = v.isNull() || v.getType() == Types.OTHER ? Types.VARCHAR : v.getType();
			element.setBinding(BindingTracker.literal(new ColumnDefinition(label, type, SqlTypes.defaultLength(type)), v));
		}
		else if (!(element instanceof ColumnElement) && !(element instanceof AggregateElement))
		{
			int type = item.getResultType();
			if (type == Types.OTHER || type == Types.NULL)
				type = Types.VARCHAR;
			element.setBinding(BindingTracker.computed(new ColumnDefinition(label, type, SqlTypes.defaultLength(type)),
					new ComputedValue(item, type, converter)));
		}
		else
		{
			element.setBinding(new BindingTracker(new ColumnDefinition(label, Types.VARCHAR, SqlTypes.defaultLength(Types.VARCHAR))));
		}
		this.selected.add(element);
	}

	/**
	 * Column names are qualified by their table only for a statement over several sources whose
	 * result tells each column's table.
	 */
	private static boolean isQualified(Statement select, ColumnDefinition[] columns)
	{
		if (select == null || select.getSources().size() < 2 || columns.length == 0)
			return false;
		for (ColumnDefinition col : columns)
		{
			if (col.getTableName() == null || col.getTableName().length() == 0)
				return false;
		}
		return true;
	}

	public boolean isQualified()
	{
		return this.qualified;
	}

	/**
	 * Whether the result names aliased columns by their alias rather than by the column name.
	 */
	public boolean usesLabels()
	{
		return this.useLabels;
	}

	public QueryDefinition getQueryDefinition()
	{
		return getTable();
	}

	/**
	 * The selected elements (SelectElement), in select-list order.
	 */
	public ElementList getSelectedElements()
	{
		return this.selected;
	}

	public SelectElement getElement(int index)
	{
		return (SelectElement) this.selected.get(index);
	}

	public Statement getSource()
	{
		return this.source;
	}

	@Override
	public StatementType getType()
	{
		return StatementType.SELECT;
	}

	@Override
	public QueryDefinition getTable()
	{
		return this.source == null ? null : this.source.getTable();
	}

	@Override
	public List<QueryDefinition> getSources()
	{
		return this.source == null ? new ArrayList<QueryDefinition>() : this.source.getSources();
	}

	@Override
	public List<StatementElement> getElements()
	{
		List<StatementElement> result = new ArrayList<StatementElement>();
		for (Object e : this.selected)
			result.add(((SelectElement) e).getExpression());
		return result;
	}

	@Override
	public List<Value> getParameters()
	{
		return this.source == null ? new ArrayList<Value>() : this.source.getParameters();
	}

	@Override
	public String toSql()
	{
		return this.source == null ? "" : this.source.toSql();
	}
}
