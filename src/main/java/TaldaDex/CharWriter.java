/*
 * Character output contract: writes of a whole array or of a range, plus flush and close.
 */
package TaldaDex;

public interface CharWriter {
    void write(char[] buf) throws Exception;
    
    void write(char[] buf, int pos, int len) throws Exception;
    
    void flush();
    
    void close() throws Exception;
}
