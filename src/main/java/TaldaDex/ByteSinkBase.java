package TaldaDex;

/**
 * A ByteSink that records a state code its subclasses set (for instance whether anything was
 * written yet).
 */
abstract class ByteSinkBase implements ByteSink
{
	private int state;

	protected void setState(int state)
	{
		this.state = state;
	}

	public int getState()
	{
		return state;
	}
}
