/*
 * Collects the parts of one clause under construction, and mode selects which clause. isComplete
 * checks only the clause that mode names. reset returns to mode 0 with fresh clause objects and
 * empty bindings.
 */
package TaldaDex;

import java.util.Hashtable;

class QueryState {

   public int mode;
   public FieldClause fieldClause;
   public TableClause tableClause;
   public ExpressionClause whereClause;
   public ExpressionClause orderClause;
   public java.util.Hashtable bindings;


   public QueryState() {
      this.fieldClause = new FieldClause();
      this.tableClause = new TableClause();
      this.whereClause = new ExpressionClause();
      this.orderClause = new ExpressionClause();
      this.bindings = new Hashtable();
      // bindings must exist before this call because reset clears it; reset also replaces the
      // clause objects made just above.
      this.reset();
   }

   public boolean isComplete() {
      switch(this.mode) {
      case 1:
         // Mode 1 needs a name plus either an expression or all four of source, path, type and
         // format; for example, a name with only source and path set is incomplete.
         return this.fieldClause.name != null && this.fieldClause.name.length > 0 && ((this.fieldClause.expression != null && this.fieldClause.expression.length > 0) || (this.fieldClause.source != null && this.fieldClause.source.length > 0 && this.fieldClause.path != null && this.fieldClause.path.length > 0 && this.fieldClause.type != null && this.fieldClause.type.length > 0 && this.fieldClause.format != null && this.fieldClause.format.length > 0));
      case 2:
         return this.tableClause.database != null && this.tableClause.database.length > 0 && this.tableClause.collection != null && this.tableClause.collection.length > 0 && this.tableClause.schema != null && this.tableClause.schema.length > 0 && this.tableClause.table != null && this.tableClause.table.length > 0 && this.tableClause.alias != null && this.tableClause.alias.length > 0;
      case 3:
         return this.whereClause.expression != null && this.whereClause.expression.length > 0;
      case 4:
         return this.orderClause.sortKeys != null && this.orderClause.sortKeys.length > 0;
      // Any other mode, including 0 after reset, is never complete.
      default:
         return false;
      }
   }

   public void reset() {
      this.mode = 0;
      // These are new objects rather than cleared ones, so code still holding an old clause keeps
      // its contents.
      this.fieldClause = new FieldClause();
      this.tableClause = new TableClause();
      this.whereClause = new ExpressionClause();
      this.orderClause = new ExpressionClause();
      this.bindings.clear();
   }
}
