package TaldaDex;

/**
 * One of the three slots of AccumulatorHolder; no file in the tree reads or writes any member of
 * it, so it has none.
 */
class Accumulator {
}
