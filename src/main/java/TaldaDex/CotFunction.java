/*
 * SQL COT scalar function: parses its first argument as a double angle in radians and returns
 * cos/sin as a string. A null argument passes through as null, and calling it with no argument
 * raises an error.
 */
package TaldaDex;

public class CotFunction extends ScalarFunction implements DocumentedFunction {
   @Override
   public String getInfo() {
      return "<rsb:info title='COT ( float_expression )' desc='Returns the trigonometric cotangent of the angle in radians specified by float_expression.'><ns prefix=SqlMath        name=http://www.vendor.example/formatters/string /><input name='float_expression' desc='The float expression of the angle in radians.' required='true' /><output desc='Returns the trigonometric cotangent of the angle in radians.' xs:type='double'/></rsb:info>";
   }

   @Override
   public String evaluate(String[] args) throws JsonException {
      if (args.length < 1) {
         throw ErrorFactory.create("COT", "You must set one parameter.");
      } else if (args[0] == null) {
         return null;
      } else {
         double[] value = new double[1];
         if (!NumberArgs.tryParseDouble(args[0], value)) {
            NumberArgs.invalidNumber("COT", args[0]);
         }

         // Division is done in doubles, so an angle of 0 gives 1.0 / 0.0 and the result string
         // "Infinity" rather than an exception.
         return "" + Math.cos(value[0]) / Math.sin(value[0]);
      }
   }
}
