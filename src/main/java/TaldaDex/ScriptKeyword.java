package TaldaDex;

/**
 * The behaviour bound to an element of a script: what running the element does, and how it is
 * written out as code. Keywords that take an else block (rsb:select) accept it through attachElse.
 */
public interface ScriptKeyword
{
	void execute(RequestContext context) throws ConversionException;

	String getTagName();

	default void attachElse(ScriptElement element)
	{
	}

	/**
	 * The operation a declaring keyword (rsb:info) describes, else null.
	 */
	default OperationDeclaration getOperation()
	{
		return null;
	}

	/**
	 * Writes the declaration part of the script (its rsb:info) as code.
	 */
	default void writeInfo(CodeWriter writer, String typeName) throws JsonException
	{
	}

	/**
	 * Writes what running the element does as code.
	 */
	default void writeBody(CodeWriter writer, boolean nested) throws JsonException
	{
		try
		{
			if (this instanceof CodeSource)
				((CodeSource) this).generate(writer);
			else
				writer.writeKeyword(getTagName());
		}
		catch (JsonException e)
		{
			throw e;
		}
		catch (ConversionException e)
		{
			throw new JsonException(e.getCode(), e.getMessage(), e);
		}
	}

	default void writeDeclarations(CodeWriter writer, boolean nested) throws JsonException
	{
	}

	default void writeMethods(CodeWriter writer, boolean nested) throws JsonException
	{
	}
}
