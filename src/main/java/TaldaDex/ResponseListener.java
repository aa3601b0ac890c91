/*
 * Declares callbacks for status codes, results with content type and format, messages, warnings
 * and commands.
 */
package TaldaDex;

public interface ResponseListener {

    void onStatus(int errorCode, String errorDesc);

    void onResult(String key, String content, String contentType, String compression, String format);

    void onMessage(String from, String to, String message);

    void onWarning(int warningCode, String warningDesc);

    void onCommand(String cmd, String opts, String user, int pid, String path);

}
