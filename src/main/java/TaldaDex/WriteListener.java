/*
 * Callbacks for a write error and for a patch at a position.
 */
package TaldaDex;

public interface WriteListener {

    void onError(int errorCode, String errorDesc);

    void onPatch(long position, int length);

}
