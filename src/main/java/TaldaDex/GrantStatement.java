package TaldaDex;

/**
 * GRANT (the privilege checked is GRANT OPTION).
 */
public class GrantStatement extends DatabaseCommand
{
    public GrantStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
