/*
 * Key/value pair that always passes 0 as KeyValuePair's third argument.
 */
package TaldaDex;

public class FlaggedPair extends KeyValuePair {
   public FlaggedPair(Object key, Object value) {
      super(key, value, 0);
   }
}
