/*
 * Decides how much of a SQL statement can be pushed down to the data source. rewrite runs first:
 * it records the statement's table, ORDER BY and GROUP BY. It then hands off to a child or
 * embedded table analyzer, skips analysis, or runs the base walk. During that walk, the visit
 * overrides reject unsupported nodes by lowering the level to Partial and listing the node. A
 * rejected comparison also lists the saved GROUP BY and ORDER BY, so rewrite must set those fields
 * before any visit runs.
 */
package TaldaDex;

public final class FilterPushdownVisitor extends PushdownAnalyzer {
   private QueryDefinition table;
   private Expression orderClause;
   private Expression groupClause;

   @Override
   protected ResultContext rewrite(ObjectRefStatement statement) {
      this.table = statement.getTable();
      this.orderClause = statement.getOrderBy();
      this.groupClause = statement.getGroupBy();
      if (statement instanceof UnsupportedStatement) {
         return super.setPushdownLevel(PushdownLevel.None);
      } else if (TableReference.fromQueryAndContext(this.table, this.properties) != null) {
         if (this.table.getParentReference() != null) {
            EmbeddedTableAnalyzer embeddedAnalyzer = new EmbeddedTableAnalyzer();
            embeddedAnalyzer.setProperties(this.properties);
            return embeddedAnalyzer.analyze(statement);
         } else {
            ChildTableAnalyzer childAnalyzer = new ChildTableAnalyzer();
            childAnalyzer.setProperties(this.properties);
            return childAnalyzer.analyze(statement);
         }
      } else {
         try {
            // When QueryPassthrough is true, the whole statement is pushed down without analysis.
            // An exception while reading the option is swallowed and also leads to Complete.
            if (!Strings.toBoolean(this.getOptions().getProperty("QueryPassthrough"), false)) {
               return super.rewrite(statement);
            }
         } catch (Exception e) {
         }

         return super.setPushdownLevel(PushdownLevel.Complete);
      }
   }

   @Override
   protected boolean visitCall(Invocation call) {
      // For column functions, a literal or a nested function as the first argument makes the call
      // unsupported.
      if (call instanceof FunctionCall && FunctionCatalog.isColumnFunction(call.getName())) {
         FunctionCall functionCall = (FunctionCall)call;
         Expression firstArgument = functionCall.getArguments().get(0);
         String separator;
         if (firstArgument instanceof Literal || firstArgument instanceof FunctionCall) {
            super.setPushdownLevel(PushdownLevel.Partial);
            super.addUnsupported(call);
            return false;
         }

         if (firstArgument instanceof ColumnReference) {
            ColumnReference column = (ColumnReference)firstArgument;
            // The separator comes from PeriodsSeparator and falls back to "." when that is absent
            // or empty. Only its first character is passed to containsDelimited.
            separator = ".";
            if (this.properties != null) {
               separator = Strings.defaultIfEmpty(this.properties.getProperty("PeriodsSeparator"), ".");
            }

            if (Utils.containsDelimited(column.getColumnName(), separator.charAt(0))) {
               super.setPushdownLevel(PushdownLevel.Partial);
               super.addUnsupported(call);
               return false;
            }
         }
      }

      return super.visitCall(call);
   }

   @Override
   protected boolean visitExpression(Expression expression) {
      if (!(expression instanceof Comparison)) {
         return super.visitExpression(expression);
      } else {
         Comparison comparison = (Comparison)expression;
         ColumnDefinition columnInfo = null;
         Expression left = comparison.getLeft();
         Expression right = comparison.getRight();
         // A function on the left passes only if its normalized name matches, ignoring case, an
         // entry in AGGREGATE_NAMES or DOCUMENT_TYPES. The loops don't stop early, but any match
         // sets known.
         if (left instanceof FunctionCall) {
            FunctionCall function = (FunctionCall)left;
            String functionName = Strings.normalize(function.getName());
            boolean known = false;
            String[] names = Utils.AGGREGATE_NAMES;
            int count = names.length;

            int index;
            String name;
            for(index = 0; index < count; ++index) {
               name = names[index];
               if (Strings.equalsIgnoreCase(name, functionName)) {
                  known = true;
               }
            }

            names = Utils.DOCUMENT_TYPES;
            count = names.length;

            for(index = 0; index < count; ++index) {
               name = names[index];
               if (Strings.equalsIgnoreCase(name, functionName)) {
                  known = true;
               }
            }

            // An accepted comparison returns true here without calling the base visitExpression.
            if (known) {
               return true;
            }

            // Each rejection in this method follows the same steps: Partial level, the comparison
            // listed, then the GROUP BY and ORDER BY clauses when present.
            super.setPushdownLevel(PushdownLevel.Partial);
            super.addUnsupported(comparison);
            if (this.groupClause != null) {
               super.addUnsupported(this.groupClause);
            }

            if (this.orderClause != null) {
               super.addUnsupported(this.orderClause);
            }

            return false;
         }

         // A column on the right, as in a = b, is rejected whatever is on the left.
         if (right instanceof ColumnReference) {
            super.setPushdownLevel(PushdownLevel.Partial);
            super.addUnsupported(comparison);
            if (this.groupClause != null) {
               super.addUnsupported(this.groupClause);
            }

            if (this.orderClause != null) {
               super.addUnsupported(this.orderClause);
            }

            return false;
         }

         // From here on the left side must be a plain column, so a literal on the left, as in 5 <
         // a, is rejected.
         if (!(left instanceof ColumnReference)) {
            super.setPushdownLevel(PushdownLevel.Partial);
            super.addUnsupported(comparison);
            if (this.groupClause != null) {
               super.addUnsupported(this.groupClause);
            }

            if (this.orderClause != null) {
               super.addUnsupported(this.orderClause);
            }

            return false;
         }

         ColumnReference column = (ColumnReference)left;
         if (this.properties != null) {
            // The schema is looked up with the table's database, or the database property, and
            // with the column's own table qualifier, or else the statement's table. Lookup errors
            // are swallowed, which leaves columnInfo null and gets the comparison rejected.
            try {
               String database = this.table.getDatabase() != null ? this.table.getDatabase() : this.properties.getProperty("database");
               columnInfo = TableSchemas.lookup(this.properties, null, database, column.getTable() == null ? this.table.getName() : column.getTable().getName()).getColumn(column.getColumnName());
            } catch (Exception e) {
            }
         }

         if (columnInfo == null) {
            super.setPushdownLevel(PushdownLevel.Partial);
            super.addUnsupported(comparison);
            if (this.groupClause != null) {
               super.addUnsupported(this.groupClause);
            }

            if (this.orderClause != null) {
               super.addUnsupported(this.orderClause);
            }

            return false;
         }

         boolean supported = true;
         // A column counts as special when its type name, or its other:datasourcedatatype
         // attribute, equals the name SqlTypeName gives for type code 7.
         boolean specialType = Strings.equalsIgnoreCase(SqlTypeName.toSqlTypeName(7), columnInfo.getTypeName()) || Strings.equalsIgnoreCase(SqlTypeName.toSqlTypeName(7), columnInfo.getAttribute("other:datasourcedatatype"));
         // LIKE is kept only for columns of type code 12 that are neither special nor an object
         // type. The four ordering operators are kept only for type codes 8, 4, -5, 6, 3, 93 and
         // 12, or for special columns. Any other operator, such as equality, stays supported.
         if (comparison.getOperator() == ComparisonOperator.LIKE) {
            if (columnInfo.getSqlType() != 12 || specialType || SqlTypeName.isObjectType(columnInfo.getTypeName())) {
               supported = false;
            }
         } else if ((comparison.getOperator() == ComparisonOperator.BIGGER_EQUAL || comparison.getOperator() == ComparisonOperator.BIGGER || comparison.getOperator() == ComparisonOperator.SMALLER || comparison.getOperator() == ComparisonOperator.SMALLER_EQUAL)
               && columnInfo.getSqlType() != 8 && columnInfo.getSqlType() != 4 && columnInfo.getSqlType() != -5 && columnInfo.getSqlType() != 6
               && columnInfo.getSqlType() != 3 && columnInfo.getSqlType() != 93 && columnInfo.getSqlType() != 12 && !specialType) {
            supported = false;
         }

         if (supported) {
            return true;
         }

         super.setPushdownLevel(PushdownLevel.Partial);
         super.addUnsupported(comparison);
         if (this.groupClause != null) {
            super.addUnsupported(this.groupClause);
         }

         if (this.orderClause != null) {
            super.addUnsupported(this.orderClause);
         }

         return false;
      }
   }

   @Override
   protected boolean visitTable(QueryDefinition query) {
      // A child table is accepted only when it resolves to a TableReference and its parent
      // reference's table is embedded; otherwise it is listed as unsupported.
      if (query.isChildTable()) {
         if (TableReference.fromQueryAndContext(query, this.properties) != null && query.getParentReference().getTable().isEmbedded()) {
            return true;
         }

         super.setPushdownLevel(PushdownLevel.Partial);
         super.addUnsupported(query);
         return false;
      } else {
         return super.visitTable(query);
      }
   }

   @Override
   protected boolean visitSubquery(Expression expression) {
      // Only column-reference expressions reach the base check; any other kind is rejected.
      if (!(expression instanceof ColumnReference)) {
         super.setPushdownLevel(PushdownLevel.Partial);
         super.addUnsupported(expression);
         return false;
      } else {
         return super.visitSubquery(expression);
      }
   }

   @Override
   protected boolean visitJoin(JoinSpec join) {
      // A join whose condition is a function call is not pushed down.
      if (join.getExpression() instanceof FunctionCall) {
         super.setPushdownLevel(PushdownLevel.Partial);
         super.addUnsupported(join);
         return false;
      } else {
         return super.visitJoin(join);
      }
   }
}
