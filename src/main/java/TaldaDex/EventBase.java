package TaldaDex;

/**
 * Base of the event listener interfaces of the tree's components.
 */
public interface EventBase extends java.util.EventListener
{
}
