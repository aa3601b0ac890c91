package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema discovery for views (and for collections read through the find command): lists the
 * views of a database from listCollections, and finds a view's columns by sampling the first
 * batch of a find on it.
 */
final class ViewSchemaLoader extends BaseSchemaLoader
{
	public ViewSchemaLoader(MongoConnection connection, String catalog) throws Exception
	{
		super(connection, catalog);
	}

	public TableMeta[] getViews(String database) throws Exception
	{
		ArrayList<TableMeta> views = new ArrayList<TableMeta>();
		// views exist from server 3.4 on, listCollections from 3.0
		if (settings.readMode.level < ReadMode.THRESHOLD.level)
			return new TableMeta[0];

		RequestMessage request = new RequestMessage(database, WireProtocol.COMMAND_COLLECTION, settings.slaveOk);
		request.query = WireProtocol.createListCollectionsCommand();
		request.numberToReturn = -1;

		ColumnSpec[] ok = ColumnSpec.ofList("ok, code, errmsg, cursor.id", "ok, code, errmsg, cursor.id");
		ColumnSpec first = ColumnSpec.of("cursor.firstBatch", "cursor.firstBatch");
		ColumnSpec next = ColumnSpec.of("cursor.nextBatch", "cursor.nextBatch");
		ColumnSpec[] fields = ColumnSpec.ofList(",,,,name,type", ",,,,name,type");
		RowCursor cursor = new ResultSetCursor(connection, request, new ProjectStage(settings, first, fields, ok),
				new ProjectStage(settings, next, fields, ok), ok.length - 1);
		try
		{
			while (cursor.next())
			{
				if (!isOkAt(cursor, 0))
				{
					connection.onStatus(ErrorMessages3.format("Error code: [{0}] - \"{1}\".",
							cursor.getValue(1), cursor.getValue(2)), 0);
					continue;
				}
				if (Strings.equalsIgnoreCase("view", (String) cursor.getValue(5)) && cursor.getValue(4) != null)
				{
					views.add(new TableMeta(databaseName, database, (String) cursor.getValue(4), "VIEW", null, null,
							false, sourceViewFieldNames));
				}
			}
		}
		finally
		{
			cursor.close();
		}
		return views.toArray(new TableMeta[0]);
	}

	@Override
	protected ColumnDefinition[] loadColumns(String database, String view) throws Exception
	{
		ColumnCollector collector = new ColumnCollector(view);
		FirstBatchCursor documents = new FirstBatchCursor(connection, database, view);
		while (documents.hasNext())
			CollectionSchemaLoader.collectDocument(this, collector, documents.next());
		List<ColumnDefinition> columns = buildColumnsFromFields(collector, databaseName, database, connection);
		return columns.toArray(new ColumnDefinition[0]);
	}

	@Override
	protected ColumnDefinition[] loadColumns(String database, Object view) throws Exception
	{
		return loadColumns(database, CollectionSchemaLoader.nameOf(view));
	}
}
