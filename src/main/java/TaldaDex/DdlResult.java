package TaldaDex;

/**
 * The result of a CREATE, DROP or ALTER TABLE: no columns and no rows.
 */
public abstract class DdlResult extends EmptyResult
{
}
