package TaldaDex;

/**
 * Rewrites column references so that a column whose definition carries a BSON path reads from that
 * path instead of its own name.
 */
final class BsonPathRewriter extends ClauseRewriter {

   private final TableSchema schema;

   public BsonPathRewriter(TableSchema schema) {
      this.schema = schema;
   }

   // A column whose definition carries a BSON path is replaced by a column on that path.
   @Override
   protected Expression rewrite(Expression column) throws Exception {
      // Only the select list and GROUP BY are rewritten; other scopes pass through untouched.
      if(this.scope != Clause.COLUMNS && this.scope != Clause.GROUP_BY) return column;
      if(column instanceof ColumnExpression) {
         ColumnDefinition def = null;

         try {
            def = this.schema.getColumn(column.getColumnName());
         } catch (ConversionException e) {
            // unknown column: the expression stays unchanged
         }

         // A column the schema does not know keeps its original name and gets no binding.
         if(null == def) return column;
         if(def.getProperty("other:bsonpath") != null) {
            // The table name is kept and the label is the alias, else the SQL name: only the field changes.
            Expression rewritten = new ColumnExpression(column.getTableName(), def.getProperty("other:bsonpath"),
                  column.getAlias() != null ? column.getAlias() : column.getColumnName());
            // The binding carries the original definition, so the type and metadata survive the
            // rename.
            rewritten.setBinding(new ColumnBinding(def));
            return rewritten;
         }
      }

      return column;
   }
}
