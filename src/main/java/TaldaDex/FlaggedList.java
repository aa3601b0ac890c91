/*
 * ArrayList of ListItem that carries a read-only flag set at construction; makeWritable clears it,
 * and nothing here sets it back.
 */
package TaldaDex;

import java.util.ArrayList;

public class FlaggedList extends ArrayList<ListItem> {
   private boolean readOnly;

   public FlaggedList(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public boolean isReadOnly() {
      return this.readOnly;
   }

   public void makeWritable() {
      this.readOnly = false;
   }
}
