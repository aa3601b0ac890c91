package TaldaDex;

//-----------------------------------------------

/**
 * Has a timestamp.
 */
interface Timestamped {

    /**
     * Gets the timestamp.
     */
    long getTime();
}
