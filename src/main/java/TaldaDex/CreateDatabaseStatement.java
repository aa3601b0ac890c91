package TaldaDex;

/**
 * CREATE DATABASE or CREATE SCHEMA (the privilege checked is CREATE).
 */
public class CreateDatabaseStatement extends DatabaseCommand
{
    public CreateDatabaseStatement(String text, QueryDefinition target)
    {
        super(text, target);
    }
}
