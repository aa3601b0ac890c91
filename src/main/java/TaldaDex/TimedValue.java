/*
 * Holds a payload with a millisecond timestamp and tells whether a given number of seconds has
 * passed.
 */
package TaldaDex;

class TimedValue {

    public boolean isExpired(int seconds) {
        return (System.currentTimeMillis() - timestamp) >= (seconds) * 1000;
    }

    @Override
    public TimedValue clone() {

        TimedValue value = new TimedValue();

        value.timestamp = this.timestamp;
        // The payload must be an Object[]; the array copy shares its elements.
        value.payload = ((Object[])payload).clone();

        return value;

    }

    public long timestamp;
    public Object payload;

}
