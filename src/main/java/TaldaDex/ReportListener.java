package TaldaDex;

/**
 * Receives status text (with a verbosity level) while a batch result is read.
 */
public interface ReportListener
{
    void onStatus(String message, int level);
}
