/*
 * Callback that receives a column by index, either by name alone or with its full metadata.
 */
package TaldaDex;

public interface ColumnSink {
    void onName(int index, String name);

    void onColumn(int index, String name, String typeName, int dataType,
                  int displaySize, int precision, String catalog, boolean readOnly);
}
