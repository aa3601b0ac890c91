/*
 * Callback interface for logging, error, file transfer and directory events. The boolean[]
 * parameters are arrays the listener can write into, which lets it pass flags back to the code
 * that raised the event.
 */
package TaldaDex;

public interface FileEventListener2 extends EventBase
{
    void onLog(int level, String message);
    void onLogEntry(String message, int type, String path);
    void onWarning(int level, String message);
    void onError(int code, String message);
    void onFileStart(String path);
    void onFileData(String path, byte[] data);
    void onFileEnd(String path);
    void onFileInfo(String user, String password, String rootPath, int detailLevel, String command, int flags, boolean[] result);
    void onFileCheck(String path, String access, byte[] permissions, boolean[] result);
    void onFileWrite(String path, String text, byte[] data);
    void onFileRemove(String path);
    void onFileTimes(String path, int year, int month, int day, int hour, int minute, int second, int millisecond, boolean[] utc);
    void onDirectory(String path);
}
