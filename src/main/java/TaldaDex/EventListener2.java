/*
 * Callback interface receiving per-connection event messages and integer status updates.
 */
package TaldaDex;

interface EventListener2 {

   void onEvent(int connectionId, String err_msg);

   void onStatus(int stats);
}
