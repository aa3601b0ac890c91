package TaldaDex;

/**
 * CREATE TABLE (the privilege checked is CREATE).
 */
public class CreateTableStatement extends DatabaseCommand
{
    public CreateTableStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
