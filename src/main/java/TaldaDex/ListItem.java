package TaldaDex;

/**
 * Marker for the items FlaggedList holds.
 */
public interface ListItem
{
}
