/*
 * Script keyword that picks a value and runs the child case elements that match it, with an
 * optional else branch. The value comes either from the value expression or from an item attribute
 * named by the attr expression. When built from a script element, exactly one of the two must be
 * given. execute applies this against a RequestContext. generate emits equivalent Java statements:
 * a match string, the case code inside a null check, and a flag that guards the else branch.
 */
package TaldaDex;

import java.util.Collections;
import java.util.Enumeration;

public class SelectFunction implements ScriptKeyword, CodeSource
{
    /**
     * Element names accepted by this keyword; the one that matches becomes the tag name used in
     * messages.
     */
    static final KeywordNames keywords = new KeywordNames("select", "rsb:select", "api:select", "arc:select", "switch");

    private String tagName = null;
    private ScriptElement element;

    private ScriptExpression valueParam;
    private ScriptExpression attrParam;
    private ElseKeyword elseAction;

    public SelectFunction(ScriptElement elem) throws ScriptSyntaxException
    {
        element = elem;
        tagName = keywords.matchingName(element);

        int index = 0;
        Enumeration e = element.attributes.elements();

        while(e.hasMoreElements())
        {
            ScriptAttribute attr = (ScriptAttribute)e.nextElement();

            String attrName = attr.getName();
            String attrValue = attr.getValue();

            // Attribute names are compared without regard to case, and any attribute other than
            // value or attr is a syntax error.
            if(attrName.equalsIgnoreCase("value"))
                valueParam = new ScriptExpression(attrValue, element);

            else if (attrName.equalsIgnoreCase("attr"))
                attrParam = new ScriptExpression(attrValue, element);

            else throw new ScriptSyntaxException(getTagName(),
                    "Unknown attribute " + attrName + ".", element);

            index++;
        }
        // Exactly one of value and attr must be given.
        if(valueParam == null && attrParam == null)
            throw new ScriptSyntaxException(getTagName(),
                    "The parameter value OR attr must be specified for " + getTagName() + ".",
                    element);

        if(valueParam != null && attrParam != null)
            throw new ScriptSyntaxException(getTagName(),
                    "Both value OR attr cannot be specified for " + getTagName() + ".",
                    element);
    }

    /**
     * Evaluates the value, then tests every child case in order and runs each one that matches, so
     * several cases can run. A BreakSignal ends only the case that raised it, while an ExitSignal
     * ends the whole select and skips the else branch. The else branch runs only when no case
     * matched, which includes a null value.
     */
    @Override
    public void execute(RequestContext context)
            throws ConversionException
    {
        boolean matched = false;
        context.setPosition(element.position);
        // Paired with leave in the finally block, so the context is left even on errors and
        // signals.
        context.enter(this);

        try
        {
            String value = evaluate(this, context);

            try
            {
                if(value != null)
                {
                    Enumeration e = element.children().elements();

                    while(e.hasMoreElements())
                    {
                        ScriptElement elem = (ScriptElement)e.nextElement();

                        if(elem.keyword instanceof CaseKeyword)
                        {
                            CaseKeyword when = (CaseKeyword)elem.keyword;

                            if(when.matches(value, context))
                            {
                                matched = true;

                                try
                                {
                                    when.execute(context);
                                }
                                catch(BreakSignal signal)
                                {
                                }
                            }
                        }
                    }
                }

                if(!matched && elseAction != null)
                    elseAction.execute(context);}
            catch(ExitSignal signal)
            {}
        }
        catch(ConversionException x)
        {
            // The error is reported to the context and then rethrown.
            context.onError(this, x);
            throw x;
        }
        finally
        {
            context.leave(this);
        }
    }

    /**
     * The attr expression names an attribute. "order.total" splits at the first dot into item
     * "order" and attribute "total". A name without a dot, such as "total", is read from the
     * default item, since index is -1 and substring(0) is the whole name.
     */
    public static String evaluate
            (SelectFunction function, RequestContext context)
            throws ConversionException
    {
        String value = null;

        if(function.valueParam != null)
        {
            value = function.valueParam.evaluate(context);
        }
        else
        {
            String param = function.attrParam.evaluate(context);
            int index = param.indexOf('.');

            if(index != -1)
            {
                value = context.getItem(param.substring(0,
                        index)).getAttribute(param.substring(index+1));
            }
            else
            {
                value = context.getDefaultItem().getAttribute(param.substring(index+1));
            }
        }
        return value;
    }

    /**
     * Only an else element is attached; it is consumed from this element so that it is not handled
     * as an ordinary child.
     */
    @Override
    public void attachElse(ScriptElement elem)
    {
        if(elem.keyword instanceof ElseKeyword)
        {
            element.consume(elem);
            elseAction = (ElseKeyword)elem.keyword;
        }
    }

    @Override
    public String getTagName()
    {
        return tagName;
    }

    /**
     * Builds an instance without a script element, as used for generated code; this path does not
     * check that only one of value and attr is set.
     */
    public SelectFunction(String tag, String value, String attr)
            throws ScriptSyntaxException
    {
        tagName = tag;

        if(value != null) valueParam = new ScriptExpression(value, null);
        if(attr != null) attrParam = new ScriptExpression(attr, null);
    }

    /**
     * Java writers get full code; other outputs get only the tag name.
     */
    @Override
    public void generate(ScriptOutput output)
            throws ConversionException
    {
        if(output instanceof JavaCodeWriter)
        {
            generateCode((JavaCodeWriter)output);
        }
        else
        {
            output.writeKeyword(getTagName());
        }
    }

    private void generateCode(JavaCodeWriter writer)
            throws ConversionException
    {
        if(element != null)
        {
            writer.appendLocation(element).newLine();
        }
        String foundMatch = null;

        // The flag variable is declared only when there is an else branch; otherwise the cases
        // receive null for it.
        if(elseAction != null)
        {
            foundMatch = writer.newVariable("foundMatch");
            writer.appendFormat("boolean {0} = false", new String[]{foundMatch}).endStatement();
        }
        String matchStr = writer.newVariable("matchStr");

        // The emitted statement works out the value at run time from the same tag and parameters.
        writer.append("String ").append(matchStr).append(" = RSBSelectKeyWord.Exec(");
        writer.appendKeywordCall("RSBSelectKeyWord", getTagName(), valueParam, attrParam).append(", ");
        writer.appendContext().append(")").endStatement();

        writer.appendFormat("if ({0} != null) ", new String[]{matchStr}).append("{").newLine().indent();

        // An instance built without a script element has no cases to emit.
        Enumeration e = element != null ? element.children().elements() : Collections.emptyEnumeration();

        while(e.hasMoreElements())
        {
            ScriptElement elem = (ScriptElement)e.nextElement();

            if(elem.keyword instanceof CaseKeyword)
            {
                ((CaseKeyword)elem.keyword).generateCode(writer, matchStr, foundMatch);
            }
        }
        writer.unindent().append("}").newLine();

        if(elseAction != null)
        {
            // The emitted else block runs when no generated case has set the flag.
            writer.appendFormat("if (!{0}) ", new String[]{foundMatch}).append("{").newLine().indent();
            elseAction.generateCode(writer);
            writer.unindent().append("}").newLine();
        }
    }
}
