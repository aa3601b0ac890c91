/*
 * Gives the bounds of the LAST_N_WEEKS range as midnight datetimes, formatted by the connection's
 * view metadata.
 */
package TaldaDex;

class LastNWeeksDateRange extends DateRangeFunction {
    public LastNWeeksDateRange(BaseConnection conn) {
        super(conn);
    }

    @Override
    public String getName() {
        return "LAST_N_WEEKS";
    }

    @Override
    public Value getStart() {
        DateValue date = new DateValue();
        // Goes back getDayOfWeek days plus count whole weeks: with day 3 and count 2, that is 3 +
        // 14 = 17 days back.
        date.addDays(-1 * (date.getDayOfWeek() + (count * 7)));
        DateValue newdate = new DateValue(date.getYear(),
                date.getMonth(),
                date.getDay(),
                0,
                0,
                0);
        return new Value(DataType.DATETIME,
                this.connection.getViewMetadata().format(newdate));
    }

    @Override
    public Value getEnd() {
        DateValue date = new DateValue();
        // Goes back only getDayOfWeek days (3 days for day 3), the same point the start counts
        // back from.
        date.addDays(-1 * date.getDayOfWeek());
        DateValue newdate = new DateValue(date.getYear(),
                date.getMonth(),
                date.getDay(),
                0,
                0,
                0);
        return new Value(DataType.DATETIME,
                this.connection.getViewMetadata().format(newdate));
    }
}
