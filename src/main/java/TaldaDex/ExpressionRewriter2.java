/*
 * Rewrites statement expressions by evaluating parts of them ahead of execution. In the criteria
 * and columns clauses, a function call is evaluated once against an empty result set and replaced
 * with a typed constant value. This happens when all its arguments are constant and the
 * connection's function resolver does not report it as supported. In the columns clause, a
 * subquery is rendered as formula text, compiled, evaluated and replaced with a boolean literal.
 * Everything else, including calls that fail to evaluate, goes to the base rewriter.
 */
package TaldaDex;

// Transforms expressions.
public class ExpressionRewriter2 extends StatementRewriterBase
{
	private final BaseConnection connection;
	private TypeResolver typeResolver;

	public ExpressionRewriter2(BaseConnection connection)
	{
		this.connection = connection;
	}

	/**
	 * Result set with no rows or columns, used for pre-evaluation. Any attempt to read a value
	 * throws, so only expressions that need no row data can be evaluated.
	 */
	private class PreEvalResultSet implements ResultSetSource
	{
		@Override
		public boolean next() throws Exception { return false; }
		@Override
		public boolean previous() throws Exception { return false; }
		@Override
		public boolean absolute(int index) throws Exception { return false; }
		@Override
		public void close() throws Exception {  }
		@Override
		public ColumnInfo[] getColumns() throws Exception { return new ColumnInfo[0]; }
		@Override
		public Object getObject(int index) throws Exception { throw ErrorFactory.create("PreEvalResultSet", "Feature is not supported.", new Object[0]); }
		@Override
		public Object getValue(int rowIndex, int columnIndex) throws Exception { throw ErrorFactory.create("PreEvalResultSet", "Feature is not supported.", new Object[0]); }
		@Override
		public int getRowCount() { return 0; }
		@Override
		public int getColumnCount() throws Exception { return 0; }
		@Override
		public void setListener(ResultListener listener) {  }
	}

	@Override
	protected ExpressionNode rewriteExpression(ExpressionNode expressionNode) throws Exception
	{
		if(expressionNode instanceof FunctionCall && ((clause == Clause.CRITERIA) || (clause == Clause.COLUMNS)))
		{
			FunctionCall functionExpression = (FunctionCall)expressionNode;

			String schemaName = null;
			if(this.context != null)
				schemaName = this.context.getSchemaName();
			FunctionResolverExtension resolver = this.connection.getFunctionResolver(this.context);
			boolean isSupportedFunction = resolver.isSupported(schemaName, functionExpression);

			// Check if all the arguments in the function are constants.
			// If they are not, then do not evaluate the function.
			if (isConstantArguments(functionExpression.getArguments())
				&& !isSupportedFunction)
			{
				ExpressionEvaluator evaluator = null;
				try
				{
					// Failing to build an evaluator is not an error: evaluator stays null and the
					// call falls through to the base rewriter.
					evaluator = ExpressionEvaluator.create(this.connection, this.context, functionExpression, null, null, null);
				}
				catch (Exception e)
				{
					evaluator = null;
				}

				Object result = null;
				boolean resolved = true;
				if (evaluator != null)
				{
					try
					{
						// Evaluation errors likewise leave the expression unrewritten.
						result = evaluator.evaluate(new PreEvalResultSet());
					}
					catch (Exception e)
					{
						result = null;
						resolved = false;
					}

					if (resolved)
					{
						// The type resolver is created on the first successful evaluation and
						// reused for later calls on this rewriter.
						if (this.typeResolver == null)
						{
							this.typeResolver = new TypeResolver(this.connection);
							this.typeResolver.initialize(this.context, null);
						}

						ResolvedType out = TypeInference.resolveType(evaluator.getDefinition(), functionExpression, this.typeResolver, null);
						// The column type takes precedence over the value type when the data type
						// id is chosen.
						int dataTypeId;
						if (out.getColumnType() != null)
							dataTypeId = out.getColumnType().getTypeId();
						else
							dataTypeId = out.getValueType().getTypeId();

						TypedValue value;
						// Type ids 91, 92 and 93 use the configured source datetime format,
						// falling back to the literal pattern. All other types use that pattern
						// directly.
						if (dataTypeId == 91
							|| dataTypeId == 93
							|| dataTypeId == 92)
						{
							value = new TypedValue(
								dataTypeId,
								result,
								DriverDefaults.defaults.getString(ConfigKey.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fffzzz"));
						}
						else
							value = new TypedValue(dataTypeId, result, "yyyy-MM-dd'T'HH:mm:ss.fffzzz");

						return new Value(value);
					}
				}
			}
		}

		// Support for ObjectRef in the COLUMNS match formulas.
		else if ((expressionNode instanceof SubqueryExpression)
			&& (this.clause == Clause.COLUMNS))
		{
			Statement s = ((SubqueryExpression)expressionNode).getQuery();
			if (s != null)
			{
				StatementBuilder cb = StatementBuilder.create();
				// Formula mode makes toText render the subquery as match formula text for
				// FormulaCompiler.
				cb.getOptions().setFormulaMode(true);
				cb.append((SqlNode) s);

				String matchFormula = cb.toText();
				FormulaCompiler compiler = new FormulaCompiler();

				// The compiled formula is evaluated with a null context, so the subquery is
				// replaced by a constant true or false.
				if (compiler.compile(this.connection, 1, matchFormula).evaluate((EvaluationContext) null).isTrue())
					return new Value(DataType.BOOLEAN, "true");
				else
					return new Value(DataType.BOOLEAN, "false");
			}
		}

		return super.rewriteExpression(expressionNode);
	}

	@Override
	protected ColumnNode rewriteColumn(ColumnNode columnNode) throws Exception
	{
		// In the columns clause, expression columns whose expression is a function call are
		// rebuilt around the rewritten expression, keeping their name and alias.
		if((this.clause == Clause.COLUMNS) 
			&& (columnNode instanceof ExpressionColumn))
		{
			ExpressionColumn column = (ExpressionColumn)columnNode;
			ExpressionNode eqNode = column.getExpression();
			if((eqNode != null) && (eqNode instanceof FunctionCall))
				return new ExpressionColumn(column.getName(), column.getAlias(), rewriteExpression(eqNode));
		}
		return super.rewriteColumn(columnNode);		
	}

	// If all the arguments are constants; null arguments are skipped.
	private static boolean isConstantArguments(ColumnList<Expression> arguments)
	{
		// Nested function calls count as constant when their own arguments are, so f(1, g(2))
		// passes and f(1, g(x)) fails when x is not constant. An empty argument list counts as
		// constant.
		for(Expression arg : arguments)
		{
			if(arg instanceof FunctionCall)
			{
				if(!isConstantArguments(((FunctionCall)arg).getArguments()))
					return false;
			}
			else if((arg != null) && !arg.isConstant())
				return false;
		}
		return true;
	}
}
