package TaldaDex;

/**
 * A date range function that gives its name and bounds as name(), lowerBound() and upperBound().
 */
abstract class DateRangeBase extends DateRangeFunction
{
	protected final BaseConnection session;

	protected DateRangeBase(BaseConnection session)
	{
		super(session);
		this.session = session;
	}

	public abstract String name();

	public abstract Value lowerBound();

	public abstract Value upperBound();

	@Override
	public String getName()
	{
		return name();
	}

	@Override
	public Value getStart()
	{
		return lowerBound();
	}

	@Override
	public Value getEnd()
	{
		return upperBound();
	}
}
