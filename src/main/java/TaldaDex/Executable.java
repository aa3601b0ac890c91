package TaldaDex;

/**
 * A link of an operation chain that runs in a Context.
 */
public interface Executable
{
	Metadata getMetadata(Context context) throws ConversionException;

	void run(Context context, boolean startup) throws ConversionException;
}
