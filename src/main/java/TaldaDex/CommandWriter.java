package TaldaDex;

/**
 * Writes the insert command of a write statement ({insert: collection, documents: [row, ...]}),
 * the statement's row followed by the extra rows given (their cells as strings): each
 * column with the BSON type its description names (a bson: type name), else the type its
 * collection's schema or its value gives. A value it cannot write (a computed one, or one the BSON
 * writer refuses for its type) is reported in the error text.
 */
class CommandWriter
{
	private final ConnectionContext context;
	private final ConnectionSettings settings;
	private final ItemWriter[] extraRows;
	private final StringBuilder errors;
	private byte[] body = new byte[0];

	CommandWriter(ConnectionContext context, ConnectionSettings settings, ItemWriter[] extraRows, StringBuilder errors)
	{
		this.context = context;
		this.settings = settings;
		this.extraRows = extraRows;
		this.errors = errors;
	}

	public void write(WriteStatement statement) throws Exception
	{
		QueryDefinition target = statement.getTarget();
		String collection = target.getCollection();
		String database = Utils.resolveName(target, settings);
		JsonNode document = new JsonNode("0", 3);
		for (ValueBase value : statement.getColumns())
		{
			if (value.isComputed())
			{
				errors.append(errors.length() > 0 ? "; " : "").append("the value of column ").append(value.getName())
						.append(" is not a constant");
				continue;
			}
			TypedValue typed = value.getTypedValue();
			Object raw = typed.isNull() ? null : typed.getValue();
			int type;
			ExpressionColumnInfo info = value.getColumnInfo();
			if (raw == null)
				type = 10;
			else if (info != null && info.getDefinition() != null && info.getDefinition().getTypeName() != null)
				type = BaseSchemaLoader.toMetaType(info.getDefinition().getTypeName());
			else
				type = MongoQueryUtil.resolveColumnType(context, database, collection, value.getName(), raw);
			if (type == 7)
				type = MongoQueryUtil.adjustType(type, typed, settings.objectIdFormat);
			NodeBuilder.addField(ColumnSpec.of(value.getName(), value.getName(), ",", settings.periodsSeparator.charAt(0)),
					document, type, MongoQueryUtil.formatValue(typed, type, false));
		}
		BsonWriter writer = new BsonWriter(new ErrorListener()
		{
			@Override
			public void onError(int code, String description)
			{
				errors.append(errors.length() > 0 ? "; " : "").append(description);
			}
		});
		writer.startDocument();
		writer.startElement("insert", 2);
		writer.setValue(collection);
		writer.endElement();
		writer.startElement("documents", 4);
		MongoQueryUtil.writeElement(document, writer);
		for (int i = 0; i < extraRows.length; i++)
		{
			JsonNode extra = new JsonNode(String.valueOf(i + 1), 3);
			for (String name : extraRows[i].getNames())
				NodeBuilder.addField(ColumnSpec.of(name, name, ",", settings.periodsSeparator.charAt(0)), extra,
						extraRows[i].get(name) == null ? 10 : 2, extraRows[i].get(name));
			MongoQueryUtil.writeElement(extra, writer);
		}
		writer.endElement();
		writer.endDocument();
		body = writer.toByteArray();
	}

	/**
	 * The command document written.
	 */
	public byte[] getBody()
	{
		return body;
	}

	/**
	 * The field selector sent with the command: none.
	 */
	public byte[] getHeader()
	{
		return new byte[0];
	}
}
