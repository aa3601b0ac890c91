package TaldaDex;

/**
 * What a session knows of the command it serves.
 */
public interface ClientContext {
    ObjectName getOwner();

    ObjectName getScope();
}
