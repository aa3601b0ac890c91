/*
 * Implements the STARTSWITH scalar function. getInfo returns its descriptive markup, and evaluate
 * checks the argument count before handing the arguments to a shared PrefixMatcher for the result.
 */
package TaldaDex;

public class StartsWithFunction extends ScalarFunction implements DocumentedFunction
{
  private static final PrefixMatcher helper = new PrefixMatcher();

  @Override
  public String getInfo()
  {
    return "<rsb:info title='STARTSWITH(character_expression, character_prefix)' desc='Returns 1 if character_expression starts with character_prefix; otherwise, 0.'>" +
           "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
           "<input name='character_expression' desc='The character expression.' req='true'/>" +
           "<input name='character_prefix' desc='The character prefix to search for.' req='true'/>" +
           "<output desc='Returns 1 if character_expression starts with character_prefix; otherwise, 0.' xs:type='int'/>" +
           "</rsb:info>";
  }

  @Override
  public String evaluate(String[] args) throws JsonException
  {
    // Any other count, including zero or three, is rejected before the matcher runs.
    if (args.length != 2)
    {
      throw ErrorFactory.create(ByteCodec.functionName(this), "Two parameters are required.", new Object[0]);
    }
    
    // The prefix is passed along with the literal strings "1" and "0", which are the two results
    // that getInfo documents.
    return helper.compute(args[0], new String[] { args[1], "1", "0" });
  }
}
