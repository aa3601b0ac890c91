package TaldaDex;

/**
 * A key, a value and an int flag (FlaggedPair always passes 0).
 */
public class KeyValuePair {
   private final Object key;
   private final Object value;
   private final int flag;

   public KeyValuePair(Object key, Object value, int flag) {
      this.key = key;
      this.value = value;
      this.flag = flag;
   }

   public Object getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }

   public int getFlag() {
      return flag;
   }
}
