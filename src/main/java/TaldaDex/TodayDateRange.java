package TaldaDex;

class TodayDateRange extends DateRangeBase
{
    public TodayDateRange(BaseConnection s)
    {
        super(s);
    }

    public String name()
    {
        return "TODAY";
    }

    /**
     * Midnight at the start of the current day.
     */
    public Value lowerBound()
    {
        DateValue d = new DateValue();
        d = new DateValue(d.getYear(), d.getMonth(), d.getDay(), 0, 0, 0);
        return new Value(DataType.DATETIME, session.getViewMetadata().format(d));
    }

    public Value upperBound()
    {
        DateValue d = new DateValue();
        // The day is added before truncating, so month and year rollover is left to DateValue.
        // The range ends at the next midnight.
        d.addDays(1);
        d = new DateValue(d.getYear(), d.getMonth(), d.getDay(), 0, 0, 0);
        return new Value(DataType.DATETIME, session.getViewMetadata().format(d));
    }
}
