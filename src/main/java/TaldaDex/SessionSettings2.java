/*
 * Describes a sized type through initialize(30, 4, false), then sets kind to 3.
 */
package TaldaDex;

class SessionSettings2 extends SizedTypeDescriptor {
    public SessionSettings2() {
        initialize(30, 4, false);
        kind = 3;
    }
}
