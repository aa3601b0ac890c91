package TaldaDex;

import java.util.List;

/**
 * Schema discovery for tables mapped onto another collection (TableReference): an embedded child
 * table such as "orders.items" reads the documents nested at a path of its parent collection.
 * Columns declared by the mapping are typed from a sample of the source collection; without
 * declared columns, the columns are the fields found in the nested documents of the sample, led
 * by P_id, the _id of the parent document each row belongs to.
 */
final class MappedSchemaLoader extends BaseSchemaLoader
{
	public MappedSchemaLoader(MongoConnection connection, String catalog) throws Exception
	{
		super(connection, catalog);
	}

	@Override
	protected ColumnDefinition[] loadColumns(String database, String table) throws Exception
	{
		return loadColumns(database, new QueryDefinition(databaseName, database, table));
	}

	@Override
	protected ColumnDefinition[] loadColumns(String database, Object table) throws Exception
	{
		if (!(table instanceof QueryDefinition))
			return loadColumns(database, CollectionSchemaLoader.nameOf(table));
		QueryDefinition request = (QueryDefinition) table;
		TableReference mapping = TableReference.fromQueryAndContext(request, connection.getClient());
		if (mapping == null)
			throw ErrorMessages3.formatError("loadColumns", "The table '{0}' has no schema mapping.", new Object[] { request.getTable() });

		QueryDefinition source = mapping.getSource();
		String sourceDatabase = source.getDatabase() != null ? source.getDatabase() : database;
		FieldList<SchemaField> fields = mapping.getFields();
		ColumnCollector collector = new ColumnCollector(fields.isEmpty() ? request.getTable() : source.getCollection());
		ColumnStat parentId = new ColumnStat(PARTITION_ID_KEY, false);
		if (fields.isEmpty())
			collector.columns.add(parentId);

		BaseResultSet documents = new BaseResultSet(connection, sourceDatabase, source.getCollection());
		while (documents.hasNext())
		{
			JsonNode document = documents.current();
			if (!fields.isEmpty())
			{
				CollectionSchemaLoader.collectDocument(this, collector, document);
				continue;
			}
			JsonNode id = document.get(ID_KEY);
			if (id != null)
				++parentId.typeCounts[id.type & 0xFF];
			JsonNode nested = NodeResolver.resolve(document, mapping.getPath());
			if (nested == null)
				continue;
			if (nested.type == 4)
			{
				for (int i = 0; i < nested.size(); i++)
					collectNested(collector, nested.get(i));
			}
			else
				collectNested(collector, nested);
		}

		List<ColumnDefinition> columns = fields.isEmpty()
				? buildColumnsFromFields(collector, databaseName, database, connection)
				: buildColumns(databaseName, database, fields, source, collector, connection);
		return columns.toArray(new ColumnDefinition[0]);
	}

	/**
	 * Counts the fields of one nested document, named relative to it.
	 */
	private void collectNested(ColumnCollector collector, JsonNode element)
	{
		if (element.type != 3)
			return;
		element.parent = null;
		element.name = null;
		CollectionSchemaLoader.collectDocument(this, collector, element);
	}
}
