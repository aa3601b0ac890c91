package TaldaDex;

/**
 * The Interface Flaggable.
 */
interface Flaggable extends Element {

    /**
     * Returns whether flag is set or not.
     *
     * @return true, if is flagged
     */
    boolean isFlagged();

    /**
     * Sets whether the flag is set or not.
     *
     * @param flagged the flag
     * @return a reference to this object.
     */
    Flaggable setFlagged(boolean flagged);
}
