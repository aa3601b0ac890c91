/*
 * Public name, value and ChangeKind fields for one column, with no behavior.
 */
package TaldaDex;

class ColumnInfo {
    public String name;
    public String value;
    public ChangeKind element;
}
