package TaldaDex;

public class SqlCondition
{
	private String where;
	private Boolean truth;
	private boolean valid;

    /**
     * Create new SQL condition with valid flag and WHERE string.
     * A blank WHERE string becomes "1=1".
     *
	 * @param valid Valid flag.
	 * @param whereStr WHERE string.
	 * @param truth Truth value.
	 */
    public SqlCondition(boolean valid, String whereStr, Boolean truth)
	{
		this.valid = valid;
		this.where = whereStr;

		if (TextUtil.isBlank(this.where)) this.where = "1=1";
		this.truth = truth;
	}

	/**
	 * Get the "WHERE" string of this condition.
	 *
	 * @return "WHERE" string.
	 */
	public String getWhere()
	{
		return this.where;
	}

	/**
	 * Get the valid flag.
	 *
	 * @return Valid flag.
	 */
	public boolean isValid()
	{
		return this.valid;
	}

	/**
	 * Check if the constant truth value is unknown.
	 *
	 * @return True if truth value is unknown.
	 */
	public boolean isUnknown()
	{
		return this.truth == null;
	}

	/**
	 * Check if the constant truth value is false.
	 *
	 * @return True if truth value is false.
	 */
	public boolean isFalse()
	{
		// A null truth value means unknown, so isFalse and isTrue can both be false.
		return this.truth != null && this.truth.equals(false);
	}

	/**
	 * Check if the constant truth value is true.
	 *
	 * @return True if truth value is true.
	 */
	public boolean isTrue()
	{
		return this.truth != null && this.truth.equals(true);
	}

	/**
	 * Combine two conditions into one condition using specified operation.
	 *
	 * @param condition Second condition.
	 * @param operation Binary operation (AND or OR).
	 * @return Combined condition.
	 */
	public SqlCondition combine(SqlCondition condition, LogicalOperator operation)
	{
		// Constants are simplified under three-valued logic: true AND x gives x, false OR x gives
		// x. When that other operand's truth is unknown, it is returned itself and no new
		// condition is built.
		Boolean truth = null;

		// Calculate the combined truth value
		if (operation == LogicalOperator.And)
		{
			if (isTrue())
			{
				if (condition.isUnknown()) return condition;
				truth = condition.truth;
			}
			else if (condition.isTrue())
			{
				if (isUnknown()) return this;
				truth = this.truth;
			}
			else if (isFalse() || condition.isFalse())
			{
				// false AND anything is false, even when the other side is unknown.
				truth = false;
			}
		}
		else
		{
			if (isFalse())
			{
				if (condition.isUnknown()) return condition;
				truth = condition.truth;
			}
			else if (condition.isFalse())
			{
				if (isUnknown()) return this;
				truth = this.truth;
			}
			else if (isTrue() || condition.isTrue())
			{
				truth = true;
			}
		}

		// The combined condition is valid only when both inputs are valid.
		boolean valid = this.valid && condition.valid;
		String operator = (operation == LogicalOperator.Or)? "OR" : "AND";
		return new SqlCondition(valid, "(" + this.where + " " + operator + " " + condition.where + ")", truth);
	}

	/**
	 * Negate this condition.
	 */
	public SqlCondition negate()
	{
		this.where = where != null? "NOT (" + this.where + ")" : null;

		if (this.isTrue()) this.truth = false;
		else if (this.isFalse()) this.truth = true;
		// Unknown stays unknown

		return this;
	}
}
