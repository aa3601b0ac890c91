/*
 * Callback interface for event notifications: coded errors, warnings, info and status, named or
 * coded entries, name/value pairs, flag arrays, connection details, binary blobs, plain messages
 * and count changes.
 */
package TaldaDex;

public interface EventHandler {
   void onErrorCode(int code, String message);

   void onNamedEntry(String name, int code, String value);

   void onWarningCode(int code, String message);

   void onStatusCode(int code);

   void onInfoCode(int code, String message);

   void onPair(String name, String value);

   void onCodeEntry(int code, String name, String value);

   void onFlagArray(String name, boolean[] flags);

   void onConnectionOpen(String first, String second, String third, String fourth, String fifth, boolean flag);

   void onBlob(byte[] data, String first, String second, String third, boolean[] flags);

   void onMessage(String message);

   void onCountChanged(int count);

   void onNamedCount(String name, int count, String value);

   void onSizedEvent(int code, long size, int count);
}
