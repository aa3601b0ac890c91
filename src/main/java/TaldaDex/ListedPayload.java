/*
 * Immutable pairing of a payload header with its list of cipher spec items, storing the list
 * reference as given.
 */
package TaldaDex;

import java.util.List;

public final class ListedPayload {
    public final PayloadHeader header;
    public final List<BaseCipherSpec> items;

    public ListedPayload(PayloadHeader header, List<BaseCipherSpec> items)
    {
        this.header = header;
        this.items = items;
    }
}
