/*
 * Holds a field's name, value, owner and required flag. These default to empty strings, null and
 * false.
 */
package TaldaDex;

class FieldSpec {
    String name = "";
    String value = "";
    FieldOwner owner = null;
    boolean required = false;
}
