package TaldaDex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

abstract class ODataColumnMap implements DataListener
{
	/**
	 * This is the default pattern that formatValue uses for Date and datetime columns.
	 */
	protected static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.ffffzzz";

	/**
	 * Reads the column mappings and the selected columns of the current request.
	 *
	 * @param	context			The current request context.
	 * @throws	JsonException	Throw if there is a problem initializing the mapppings.
	 */
	@Override
	public void initialize(final RequestContext context) throws JsonException
	{
		// The data item is taken from the context only on first use; a later call keeps the one
		// already set.
		if (this.context == null) this.context = context.getDataItem();

		this.active = true;

		// priv:columninfo takes precedence over odata:restrictcolumns. When neither applies, the
		// map stays inactive and no selects are read.
		if(!Strings.isEmpty(this.context.getValue("priv:columninfo"))) this.parseColumnInfo(this.context.getValue("priv:columninfo"));
		else if(Strings.isTrue(this.context.getValue("odata:restrictcolumns"), false)) this.loadOperationColumns(context);
		else this.active = false;

		if(this.active)
		{
			String selects = this.context.getAttribute("odata:select", true);

			// Gather the names of all selected columns.

			if(!ScriptUtils.isEmpty(selects))
			{
				String[] select_list = Strings.splitList(selects, true);

				int x;

				for(x = 0; x < select_list.length; x++)
				{
					// Each select is looked up in lower case. A name without a mapping is kept as
					// given, and the key is always stored in lower case.
					String mappedName = this.getMappedName(select_list[x].toLowerCase());

					if(ScriptUtils.isEmpty(mappedName)) mappedName = select_list[x];

					// A duplicate select overwrites the earlier entry under the same key.
					this.selectedColumns.put(mappedName.toLowerCase(), select_list[x]);
				}
			}

			// If there are no explicit selects and the affected channel has a wildcard operation then return
			// all columns supported by the channel.

			this.selectAll = this.selectedColumns.size() <= 0 && ODataColumnMap.hasWildcard(this.operation);
		}
	}

	@Override
	public abstract void onData(final RequestContext context, final DataItem dataset) throws JsonException;

	@Override
	public abstract void onError(final RequestContext context, JsonException ex) throws JsonException;

	@Override
	public abstract void onComplete(final RequestContext context) throws JsonException;

	/**
	 *  Reads configuration information in the form sqlname@dataType@fieldname.
	 *	Multiple columns are separated by a ','.
	 *
	 *	@param  info	The column selections as read from the context.
	 */
	private void parseColumnInfo(String info)
	{
		if(Strings.isEmpty(info))
		{
			this.columnMap = null;
		}

		// Each entry must contain three "@"-separated parts. An empty mapped name falls back to
		// the SQL name.
		String[] columns = Strings.split(info, ",");

		for(int x = 0; x < columns.length; x++)
		{
			String[] components  = Strings.split(columns[x], "@");
			String columnName    = components[0];
			String type          = components[1];
			String mappedName    = components[2];

			if(Strings.isEmpty(mappedName)) mappedName = columnName;

			this.columnMap.put(columnName.toLowerCase(), new ColumnMapping(mappedName, type));
		}
	}

	/**
	 * Loads the columns of the current operation, if any.
	 */
	private void loadOperationColumns(RequestContext context)
	{
		// The operation is taken from the innermost keyword when the keyword stack is non-empty.
		// Otherwise it is looked up by the _opname attribute.
		if   (context.scriptState.keywordStack.size() > 0)
		{
			ScriptKeyword decl	= (ScriptKeyword)context.scriptState.keywordStack.peek();

			if(decl != null) this.operation = decl.getOperation();
		}
		else
		{
			String declName = this.context.getAttribute("_opname", false);

			if(declName != null) this.operation = (OperationDeclaration)context.scriptState.operations.get(declName);
		}

		if(this.operation != null && this.operation.columns.size() > 0)
		{
			ColumnDeclaration column;
			String columnName;
			String fieldName;
			String type;

			// Add the operation's columns to the lookup map.

			for(int x = 0; x < this.operation.columns.size(); x++)
			{
				column		= (ColumnDeclaration)this.operation.columns.get(x);
				columnName  = column.name;
				fieldName   = column.fieldName;

				// An empty field name maps the column to its own name.
				if(Strings.isEmpty(fieldName)) fieldName = columnName;

				type		= column.type;

				// Keys are stored in lower case, so callers must lower-case names before lookup.
				this.columnMap.put(columnName.toLowerCase(), new ColumnMapping(fieldName, type));
			}
		}
	}

	/**
	 *  Returns a list of sql column names defined.
	 *
	 * @return  A list of all sql column names that have mappings.
	 */
	protected Vector getColumnNames()
	{
		Vector names = new Vector();

		if(columnMap != null && columnMap.size() > 0)
		{
			Enumeration iterator = columnMap.keys();

			while(iterator.hasMoreElements()) names.add(iterator.nextElement().toString());
		}

		return names;
	}

	/**
	 * An empty or unknown key returns an empty mapping, not null.
	 */
	protected ColumnMapping getMapping(String key)
	{
		if(!ScriptUtils.isEmpty(key) && this.columnMap.containsKey(key))
		{
			return (ColumnMapping)this.columnMap.get(key);
		}

		return new ColumnMapping("", "");
	}

	/**
	 *  Gets the programmatic name for the specified table column.
	 *
	 *	@param  key  The sql name of the column name to lookup.
	 *	@return  The programmatic name for the given sql name.
	 */
	protected String getMappedName(String key)
	{
		if(!ScriptUtils.isEmpty(key) && this.columnMap.containsKey(key))
		{
			return ((ColumnMapping)this.columnMap.get(key)).name;
		}

		return "";
	}

	/**
	 *  Gets the data type for the given column name.
	 *
	 *	@param  key  The sql name of the column name to lookup.
	 *	@return  The data type for the given sql name.
	 */
	protected String getMappedType(String key)
	{
		if(!ScriptUtils.isEmpty(key) && this.columnMap.containsKey(key))
		{
			return ((ColumnMapping)this.columnMap.get(key)).type;
		}

		return "";
	}

	/**
	 * Converts a string to the specified type and format.
	 *
	 * @param	value	The value to convert.
	 * @param	sqlType	The data type of the columnn.
	 * @throws	JsonException	Thrown on conversion errors.
	 */
	public static String formatValue(String value, final String sqlType) throws ConversionException
	{
		// Type names match case-insensitively. Types other than Date, datetime and Boolean pass
		// through unchanged.
		if (Strings.sameText(sqlType, "Date") || Strings.sameText(sqlType, "datetime")) 
			value = DateValue.parse(value).format(ODataColumnMap.DATE_FORMAT);
		else if (Strings.sameText(sqlType, "Boolean"))
			value = Strings.toBoolean(value, false)? "true" : "false";

		return value;
	}

	/**
	 * Converts a string to the specified type and format.
	 *
	 * @param	value	The value to convert.
	 * @param	sqlType	The data type of the columnn.
	 * @param	format	The format to use for the conversion.
	 * @throws	JsonException	Thrown on conversion errors.
	 */
	public static String formatValueWithPattern(String value, final String sqlType, final String format) throws ConversionException
	{
		if (Strings.sameText(sqlType, "Date") || Strings.sameText(sqlType, "datetime")) 
			value = DateValue.parse(value).format(format);
		else if (Strings.sameText(sqlType, "Boolean"))
			value = Strings.toBoolean(value, false)? "true" : "false";

		return value;
	}

	 /**
	 * Returns true if the operation has a wildcard expression as an output.
	 *
	 * @param	operation		The operation to test.
	 */
	 public static boolean hasWildcard(final OperationDeclaration operation)
	 {
		if (operation == null) return false;

		for (int x = 0; x < operation.outputs.size(); x++)
		{
			ColumnDeclaration column = (ColumnDeclaration)operation.outputs.get(x);
			// Only an exact "*" name counts; the comparison is case-sensitive.
			if (column.name.equals("*")) return true;
		}
		return false;
	 }

	/**
 	 * Encapsulates the column mapping information.
 	 */
	protected class ColumnMapping
	{
		/**
		 *  Creates a new instance.
		 *
		 *  @param  name    The name of the column mapping.
		 *  @param  type    The data type of the column.
		 */
		public ColumnMapping(final String name, final String type)
		{
			this.name = name;
			this.type = type;
		}

		public String name;
		public String type;
	}

	/** Maps column names to programmatic names. */
	protected Hashtable columnMap = new Hashtable();

	protected DataItem context = null;
	protected boolean selectAll = false;
	protected Hashtable selectedColumns = new Hashtable();

	protected boolean active = true;
	protected OperationDeclaration operation = null;
}
