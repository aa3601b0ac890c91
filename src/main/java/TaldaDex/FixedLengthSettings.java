/*
 * Describes a sized type whose constructor passes 19 and 4 to initializeSized.
 */
package TaldaDex;

class FixedLengthSettings extends SizedTypeDescriptor {
    public FixedLengthSettings() {
        initializeSized(19, 4);
    }
}
