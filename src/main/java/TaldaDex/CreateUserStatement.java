package TaldaDex;

/**
 * CREATE USER (the privilege checked is CREATE USER).
 */
public class CreateUserStatement extends DatabaseCommand
{
    public CreateUserStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
