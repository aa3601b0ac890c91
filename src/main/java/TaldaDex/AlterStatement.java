package TaldaDex;

/**
 * ALTER TABLE, ALTER DATABASE ... (the privilege checked is ALTER).
 */
public class AlterStatement extends DatabaseCommand
{
    public AlterStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
