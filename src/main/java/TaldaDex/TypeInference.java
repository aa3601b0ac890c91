package TaldaDex;

/**
 * The type of a function call's value: a call that returns its only argument's column as it is
 * (a one-argument call with no registered type) has that column's type; otherwise the type the
 * function's definition gives, else the driver's function registry.
 */
final class TypeInference
{
	private TypeInference()
	{
	}

	public static ResolvedType resolveType(FunctionDescriptor definition, FunctionCall call, TypeResolver types,
			Object options)
	{
		Expression[] args = call.getChildren();
		if (args.length == 1 && args[0] instanceof ColumnReference && types != null
				&& (definition == null || definition.getResultType() == java.sql.Types.OTHER))
		{
			Integer column = types.columnType(((ColumnReference) args[0]).getColumnName());
			if (column != null)
				return new ResolvedType(new SqlTypeRef(column), null);
		}
		int type = definition != null && definition.getResultType() != java.sql.Types.OTHER ? definition.getResultType()
				: FunctionRegistry.resultTypeOf(call);
		return new ResolvedType(null, new SqlTypeRef(type));
	}
}
