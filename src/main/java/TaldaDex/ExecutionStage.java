/*
 * Runs a statement as an update command against its target table and records any write errors. It
 * drops LastResultInfo first, builds the update from the target's row metadata, and sends it as a
 * command request. It then reads index, code and errmsg back through a projection over
 * $cmd.writeErrors. The errors are recorded against the metadata in the query builder, and the
 * stage returns a static result with no columns.
 */
package TaldaDex;

import java.util.ArrayList;

final class ExecutionStage extends StageExecutor {
    private final QueryBuilder catalog;
    private final ColumnList emptyResult;

    protected ExecutionStage(ConnectionContext context, MongoConnection connection, SqlNode command) {
        super(context, connection, command, new ResultHandler() {});

        this.emptyResult = new ColumnList(new ColumnDefinition[0]);

        // The cast assumes the context is a BaseConnection.
        catalog = ((BaseConnection)this.context).getQueryBuilder();
    }

    @Override
    protected CacheResult buildPlan() throws Exception {
        catalog.dropTable("LastResultInfo");

        // The cast assumes command is a SelectStatement. Its target names both the metadata lookup
        // and the update.
        String nameTable = ((SelectStatement)command).getTarget().getName();
        RowMetadata[] metadata = catalog.getRowMetadata(nameTable);
        queryCommand = new UpdateCommand(context, settings, metadata);
        queryCommand.build(command);
        RequestMessage request = new RequestMessage(requestId, WireProtocol.COMMAND_COLLECTION, settings.database);
        request.numberToReturn = -1;
        request.query = queryCommand.getQuery();
        request.fieldSelector = queryCommand.getFieldSelector();
        ParsedQuery select = ParsedQuery.from(SqlStatement
                .parse("SELECT index, code, errmsg FROM [$cmd.writeErrors]")
                .getSelect());
        TableReference projectTable = TableReference.of(new QueryDefinition("$cmd.writeErrors"));
        ProjectStage project = new ProjectStage(settings, projectTable.qualifiedName, select.selectList, select.whereClause);
        BlockCursor cursor = new BlockCursor(connection, request, project);
        ArrayList errors = new ArrayList();
        BatchResults.readErrors(connection, cursor, errors);
        // The cursor is closed before results are recorded. An exception from readErrors skips the
        // close.
        cursor.close();
        BatchResults.recordResults(catalog, metadata, errors);
        return new StaticResult(emptyResult);
    }
}
