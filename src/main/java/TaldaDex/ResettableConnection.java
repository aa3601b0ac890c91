package TaldaDex;

/**
 * A transport link that can cancel the work in progress.
 */
public interface ResettableConnection {
    void cancel() throws Exception;
}
