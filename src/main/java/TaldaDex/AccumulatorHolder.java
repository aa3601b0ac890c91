/*
 * Holds three independent Accumulator instances, each created by the constructor and exposed as a
 * public mutable field.
 */
package TaldaDex;

class AccumulatorHolder {
    public Accumulator first;
    public Accumulator second;
    public Accumulator third;

    public AccumulatorHolder() {
        this.first = new Accumulator();
        this.second = new Accumulator();
        this.third = new Accumulator();
    }
}
