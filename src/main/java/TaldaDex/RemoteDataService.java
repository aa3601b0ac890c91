/*
 * Declares remote operations for parameters, columns, table creation, foreign keys, index and
 * column listings, cursors and block writes. Every method returns void, and methods that take a
 * boolean[] result report back through that array.
 */
package TaldaDex;

public interface RemoteDataService extends RemoteService {
  void addColumn(String name, int type, String value);
  
  void setParameter(int index, String value);
  
  void removeParameter(int index, String value);
  
  void commit();
  
  void updateParameter(int index, String value);
  
  void deleteParameter(int index, String value);
  
  void createTable(String catalog, String schema, String table, String column, int dataType, String typeName, String size, String nullable, String defaultValue, String description);
  
  void addForeignKey(String table, String column, String refTable, int keySeq, String refColumn);
  
  void listIndexes(String schema, String table, boolean[] result);
  
  void listColumns(String catalog, String schema, String table, String column, boolean[] result);
  
  void flush();
  
  /**
   * The int cursor is the handle shared by closeCursor, appendRow, writeBlock and setOption.
   */
  void closeCursor(int cursor);
  
  void appendRow(int cursor, String catalog, String schema, String table, String key, String[] values, String query, long offset, boolean[] result);
  
  void writeBlock(int cursor, String table, String column, long offset, int length, byte[] data, boolean[] result);
  
  void setOption(int cursor, String name, String value, boolean enabled);
}
