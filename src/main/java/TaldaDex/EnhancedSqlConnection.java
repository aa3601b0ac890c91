package TaldaDex;

/**
 * A link of the transport chain that evaluates on the driver side the SQL its source can't run
 * (joins, subqueries, functions); the metadata reports enhanced SQL support when the chain has
 * one.
 */
public interface EnhancedSqlConnection extends DriverConnection
{
}
