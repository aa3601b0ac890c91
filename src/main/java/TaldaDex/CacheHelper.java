package TaldaDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the connection remembers of its last batch operation, for sys_identity: the table and
 * statement, the batch id and the result row of each item (Id, Success, ErrorStatusCode,
 * ErrorMessage).
 */
public class CacheHelper {
    private final BaseConnection connection;
    private QueryDefinition table;
    private SqlStatement statement;
    private String batchId;
    private List<ItemWriter> results;

    public CacheHelper(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * Records a finished batch; the results list is copied.
     */
    public synchronized void record(QueryDefinition table, SqlStatement statement, String batchId,
            List<ItemWriter> results) {
        this.table = table;
        this.statement = statement;
        this.batchId = batchId;
        this.results = results == null ? null : new ArrayList<ItemWriter>(results);
    }

    /**
     * Records a data change run as a batch of one statement. An insert's rows are the LastResultInfo
     * rows it wrote; an update or delete, sent as a filter, gives one row without a key.
     */
    public void record(DataChange change, BatchHandler operation) {
        List<ItemWriter> results = null;
        if (!(operation instanceof InsertBatchOperation)) {
            Exception error = operation.getBatchError(0);
            ItemWriter row = RowFactory.create();
            row.set("Success", String.valueOf(error == null));
            if (error != null)
                row.set("ErrorMessage", DecodeException.messageOf(error));
            results = Collections.singletonList(row);
        }
        record(change.getName(), new SqlStatement(change), null, results);
    }

    public synchronized QueryDefinition getTable() {
        return table;
    }

    public synchronized SqlStatement getStatement() {
        return statement;
    }

    public synchronized String getBatchId() {
        return batchId;
    }

    /**
     * The result rows of the last batch, or null when none was recorded.
     */
    public synchronized List<ItemWriter> getResults() {
        return results;
    }

    public synchronized void clear() {
        table = null;
        statement = null;
        batchId = null;
        results = null;
    }
}
