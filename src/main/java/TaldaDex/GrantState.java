package TaldaDex;

/**
 * Whether a privilege is granted (Y/N in the mysql tables).
 */
public enum GrantState
{
    YES,
    NO
}
