/*
 * Callback for log output: messages by level, or messages with attached bytes.
 */
package TaldaDex;

public interface LogListener { 
	void onMessage(int level, String message);
    void onLog(int logLevel, String message, byte data[]);    
}
