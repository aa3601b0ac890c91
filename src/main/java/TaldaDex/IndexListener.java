/*
 * Callbacks for index events, optionally carrying a byte payload, and for index removal.
 */
package TaldaDex;

public interface IndexListener {
    void onIndexEvent(int state, String namespace);

        void onIndexEventWithData(int state, String namespace, byte[] data);

        void onIndexRemoved(int state);
}
