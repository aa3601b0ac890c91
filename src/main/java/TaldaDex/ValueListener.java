/*
 * Callback contract for numbered string entries and for a current count against a total.
 */
package TaldaDex;

public interface ValueListener
{
    void onEntry(int number, String value);
    void onCount(long current, int total);
}
