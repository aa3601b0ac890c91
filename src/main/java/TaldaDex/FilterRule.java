/*
 * Holds a fixed pattern and target; a pattern of exactly "*" counts as a wildcard.
 */
package TaldaDex;

final class FilterRule {

   public final String pattern;
   public final String target;


   public FilterRule(String pattern, String target) {
      this.pattern = pattern;
      this.target = target;
   }

   public boolean isWildcard() {
      return "*".equals(this.pattern);
   }
}
