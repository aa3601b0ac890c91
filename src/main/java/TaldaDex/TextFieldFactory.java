package TaldaDex;

final class TextFieldFactory
{
	/**
	 * Returns a 'typed' field for the supplied type.  If not handled, null
	 * is returned.
	 *
	 * @param   type      	The data type of the column.
	 * @param   dataSource	The data source to be used to retrieve data for the field.
	 * @return				An 'typed' field or null if the type is invalid.
	 */
	static TypedField createFieldForType(String type, RowSource dataSource)
	{
		TypedField field;

		if (Strings.equalsIgnoreCase("TEXT", type))
		{
			field = new TextField(dataSource);
		}
		else
		{
			field = null;
		}

		return field;
	}
}
