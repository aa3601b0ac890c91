/*
 * Formatter function that tests whether a value's letters are all upper case, returning its first
 * argument (default "true") or its second (default "false"); getInfo supplies the markup
 * describing it.
 */
package TaldaDex;

public class UpperCaseCheckFunction extends FunctionBase implements DocumentedFunction
{
    @Override
    public String getInfo()
    {
        return "<rsb:info title='[rss:attr | isupper([ifupper][, ifnotupper])]'desc='Returns true (or ifupper) if all letters in the attribute value are uppercase and there is at least one character that is a letter, false (or ifnotupper) otherwise.'><ns prefix=String         name=http://www.formatters.example/formatters/string /><input name='ifupper' desc='The optional value returned if the attribute value is uppercase.' default= 'true' /><input name='ifnotupper' desc='The optional value returned if the attribute value is not uppercase.' default= 'false' /><output desc='The string true/false or ifupper/ifnotupper as described.'/></rsb:info>";
    }

    @Override
    public String evaluate(String evaluationInput, String[] arguments) throws JsonException
    {
        String trueValue = arguments != null && arguments.length > 0 ? arguments[0] : "true";
        String falseValue = arguments != null && arguments.length > 1 ? arguments[1] : "false";

        // Empty input gives the false value.
        if (Strings.isEmpty(evaluationInput))
            return falseValue;

        boolean hasLetter = false;

        for (int i = 0; i < evaluationInput.length(); i++)
        {
            char ch = evaluationInput.charAt(i);

            // Digits, spaces and punctuation are ignored, and the first lower-case letter returns
            // at once. Examples: "ABC-1" gives the true value, "AbC" stops at b, and "123" has no
            // letter, so it gives the false value.
            if (!Character.isLetter(ch))
                continue;

            if (!Character.isUpperCase(ch))
                return falseValue;

            hasLetter = true;
        }

        return hasLetter ? trueValue : falseValue;
    }
}
