/*
 * SQL function STRTODATE: DateValue.parse reads the first argument as a date, using the second
 * argument as the pattern.
 */
package TaldaDex;

public class StrToDateFunction extends SqlFunction {

   public StrToDateFunction() {
      super("STRTODATE", 93, 2, 2);
   }

   @Override
   public Object evaluate(Object[] args) throws Exception {
      this.checkArguments(args);
      if(this.isNull(args[0])) {
         throw ErrorFactory.create("Function", ErrorFactory.localize("Convert String to Date fail."), new Object[0]);
      } else {
         String text = ValueConverter.asString(args[0], "");
         String format = ValueConverter.asString(args[1], "");
         // Any parse failure is replaced by the same localized error as a null first argument, and
         // the original exception is not kept.
         try {
            return DateValue.parse(text, format);
         } catch (Exception e) {
            throw ErrorFactory.create("Function", ErrorFactory.localize("Convert String to Date fail."), new Object[0]);
         }
      }
   }
}
