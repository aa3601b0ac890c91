package TaldaDex;

/**
 * Handler the host application attaches to a connection for its sink events; the connection only
 * keeps it for the host.
 */
public interface SinkHandler
{
}
