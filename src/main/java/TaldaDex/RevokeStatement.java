package TaldaDex;

/**
 * REVOKE (the privilege checked is GRANT OPTION).
 */
public class RevokeStatement extends DatabaseCommand
{
    public RevokeStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
