package TaldaDex;

/**
 * An item of a ValueList; a ValueList added to another one is flattened into its items.
 */
public interface ValueItem
{
}
