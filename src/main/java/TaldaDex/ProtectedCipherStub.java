/*
 * Passes one fixed byte constant to the base cipher spec; the class is final and package-private.
 */
package TaldaDex;

final class ProtectedCipherStub extends BaseCipherSpec {
    protected ProtectedCipherStub() {
        super((byte) 0xae);
    }
}
