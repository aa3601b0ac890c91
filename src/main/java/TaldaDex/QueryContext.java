package TaldaDex;

/**
 * The state of one query as QueryContextHolder keeps it: a fresh context per slot.
 */
class QueryContext
{
}
