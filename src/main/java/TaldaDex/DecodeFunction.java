/*
 * Evaluates a function whose single argument is itself a function call. When that call's first
 * argument is a literal, its text is looked up as a hex key in CollationRegistry and the matching
 * collation's name is returned. Every other shape returns null.
 */
package TaldaDex;

class DecodeFunction extends TypedFunction {
   public DecodeFunction(String name, SqlDataType returnType) {
      super(name, returnType, 12, 1, 1);
   }

   @Override
   public Object evaluate(Object[] args) throws SqlException {
      if (args != null && args.length >= 1 && args[0] instanceof FunctionCall) {
         FunctionCall call = (FunctionCall)args[0];
         if (call.getArguments().size() > 0) {
            Expression argument = call.getArguments().get(0);

            try {
               if (!(argument instanceof Literal)) {
                  return null;
               } else {
                  String hex = ((Literal)argument).getValue().asString("");
                  Collation decoder = CollationRegistry.findByHex(hex);
                  if (decoder == null) {
                     return null;
                  } else {
                     return decoder.getName();
                  }
               }
            } catch (Exception e) {
               // Any failure while reading the literal or looking it up becomes an SqlException
               // with code 16.
               throw new SqlException(16, DecodeException.describe(e));
            }
         }
      }

      return null;
   }
}
