package TaldaDex;

/**
 * Told about errors a writer meets while it works, with an error code and a description.
 */
public interface ErrorListener
{
    void onError(int code, String description);
}
