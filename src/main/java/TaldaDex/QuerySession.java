package TaldaDex;

/**
 * The session a query is analysed and run in.
 */
public interface QuerySession {
}
