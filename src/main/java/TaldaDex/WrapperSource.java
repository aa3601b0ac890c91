/*
 * Wraps a RowIterator and adds nothing beyond IteratorWrapper's behaviour.
 */
package TaldaDex;

class WrapperSource extends IteratorWrapper {
    public WrapperSource(RowIterator iter) {
        super(iter);
    }
}
