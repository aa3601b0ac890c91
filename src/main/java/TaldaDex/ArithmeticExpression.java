package TaldaDex;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * left op right for the arithmetic operators + - * / % and the concatenation ||; a unary minus
 * has no left side.
 */
public class ArithmeticExpression extends ExpressionNode
{
	private final Expression left;
	private final String operator;
	private final Expression right;

	public ArithmeticExpression(Expression left, String operator, Expression right)
	{
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Expression getLeft()
	{
		return this.left;
	}

	public String getOperator()
	{
		return this.operator;
	}

	public Expression getRight()
	{
		return this.right;
	}

	@Override
	public Expression[] getChildren()
	{
		return this.left == null ? new Expression[] { this.right } : new Expression[] { this.left, this.right };
	}

	@Override
	public TypedValue evaluate(ValueLookup row) throws Exception
	{
		TypedValue l = this.left == null ? new TypedValue(DataType.NUMBER, (Object) 0L) : this.left.evaluate(row);
		TypedValue r = this.right.evaluate(row);
		if (l.isUnresolved() || r.isUnresolved())
			return TypedValue.UNRESOLVED;
		if (l.isNull() || r.isNull())
			return TypedValue.nullValue();
		if ("||".equals(this.operator))
			return new TypedValue(DataType.STRING, l.asString("") + r.asString(""));
		BigDecimal a = l.asNumber();
		BigDecimal b = r.asNumber();
		if (a == null || b == null)
			throw new JsonException("ArithmeticExpression", "Invalid number in the expression " + toSql() + ".");
		BigDecimal result;
		switch (this.operator)
		{
		case "+":
			result = a.add(b);
			break;
		case "-":
			result = a.subtract(b);
			break;
		case "*":
			result = a.multiply(b);
			break;
		case "/":
			if (b.signum() == 0)
				return TypedValue.nullValue();
			result = a.divide(b, MathContext.DECIMAL64);
			break;
		case "%":
			if (b.signum() == 0)
				return TypedValue.nullValue();
			result = a.remainder(b);
			break;
		default:
			return TypedValue.UNRESOLVED;
		}
		return new TypedValue(DataType.NUMBER, (Object) result.stripTrailingZeros());
	}

	@Override
	public String toSql()
	{
		if (this.left == null)
			return this.operator + this.right.toSql();
		return "(" + this.left.toSql() + " " + this.operator + " " + this.right.toSql() + ")";
	}
}
