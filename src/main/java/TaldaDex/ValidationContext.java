package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The sources a statement reads from, against which qualified columns are checked.
 */
public class ValidationContext
{
	private final List<QueryDefinition> sources = new ArrayList<QueryDefinition>();

	public ValidationContext(Iterable<QueryDefinition> sources)
	{
		if (sources != null)
		{
			for (QueryDefinition q : sources)
				this.sources.add(q);
		}
	}

	/**
	 * Checks every column of the expression: a column qualified by a table must name one of the
	 * sources.
	 */
	public void validate(Expression expression) throws JsonException
	{
		if (expression == null)
			return;
		if (expression instanceof ColumnReference)
		{
			QueryDefinition table = expression.getTable();
			if (table != null && !this.sources.isEmpty() && !this.sources.contains(table))
			{
				boolean found = false;
				for (QueryDefinition q : this.sources)
				{
					if (q.isNamed(table.getAlias()))
						found = true;
				}
				if (!found)
					throw new JsonException("Validate", "Unknown table '" + table.getAlias() + "' for column '" + expression.getColumnName() + "'.");
			}
		}
		for (Expression child : expression.getChildren())
			validate(child);
	}
}
