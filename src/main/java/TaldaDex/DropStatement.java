package TaldaDex;

/**
 * DROP TABLE, DROP DATABASE ... (the privilege checked is DROP).
 */
public class DropStatement extends DatabaseCommand
{
    public DropStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
