package TaldaDex;

/**
 * A unit of work that reports how much it did (CompositeOperation adds up its children's totals).
 */
public interface CountedOperation
{
	long getTotal();

	void execute() throws RuntimeException;
}
