package TaldaDex;

class TodayDateRange extends DateRangeBase
{
    public TodayDateRange(Session s)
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
    public ValueWrapper lowerBound()
    {
        DateTimeValue d = new DateTimeValue();
        d = new DateTimeValue(d.getYear(), d.getMonth(), d.getDay(), 0, 0, 0);
        return new ValueWrapper(BsonType.DATETIME, ((Session)session).getViewMetadata().format(d));
    }

    public ValueWrapper upperBound()
    {
        DateTimeValue d = new DateTimeValue();
        // The day is added before truncating, so month and year rollover is left to DateTimeValue.
        // The range ends at the next midnight.
        d.addDays(1);
        d = new DateTimeValue(d.getYear(), d.getMonth(), d.getDay(), 0, 0, 0);
        return new ValueWrapper(BsonType.DATETIME, ((Session)session).getViewMetadata().format(d));
    }
}
