package TaldaDex;

/**
 * The Class ContinueMisuseException.
 * <p>
 * Exception thrown when the <code>&lt;rsb:continue/&gt;</code> is not
 * enclosed inside an &lt;rsb:enum/&gt; or an &lt;rsb:call/&gt;.
 * </p>
 *
 */
public class ContinueMisuseException extends TemplateException {
    /**
     * Instantiates a new the continue misuse exception.
     *
     * @param context the context
     */
    public ContinueMisuseException(TemplateContext context) {
        // The first argument names the offending tag; context gives the template location for the
        // error.
        super( "rsb:continue",
               "rsb:continue can only be used within a enum or call",
               context );
    }
}
