package TaldaDex;

/**
 * Takes the row JsonStreamReader has just built in the context, instead of the context keeping it.
 */
public interface JsonConsumer
{
	void consume(FormatContext context) throws ConversionException;
}
