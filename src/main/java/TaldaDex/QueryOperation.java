/*
 * Base for item operations that run a bound query and hand its result to a subclass through
 * processResult. execute fixes the order: bindContext reads the connection, query and parameters
 * from the property store and opens an executor, prepare is an optional hook, runOperations
 * handles each target table, and only then is the query executed. The fields are set by
 * bindContext and shared by every later step, so the other methods rely on it running first.
 * processCursor and processUpdateResult turn a result into rows pushed onto the context.
 */
package TaldaDex;

import java.util.HashMap;
import java.util.Vector;

public abstract class QueryOperation implements ItemOperation {
	protected MetadataResolver resolver;
	protected BaseConnection connection;
	protected CacheExecutor protocol;
	protected PropertyStore context;
	protected SqlStatement query;
	protected ParameterList parameters;

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void execute(PropertyStore pPropertyStore) throws ConversionException {
		bindContext(pPropertyStore);
		prepare();
		runOperations();

		// The result is closed in finally even when processResult throws; a failure while closing
		// is ignored so it cannot hide the first exception.
		CacheResult cr = null;
		try {
			QueryRequest req = new QueryRequest(query, 1);
			cr = protocol.execute(req, parameters, 0);
			processResult(cr);
		} catch (Exception _ex) {
			throw new ConversionException("Core", ByteCodec.getErrorMessage(_ex), _ex);
		} finally {
			if (cr != null) try {
				cr.close();
			} catch (Exception _ex) {}
		}
	}

	protected abstract void processResult(CacheResult paramCacheResult) throws Exception;

	protected void prepare() throws ConversionException {}

	protected void bindContext(PropertyStore pPropertyStore) throws ConversionException {
		context = pPropertyStore;

		connection = ((BaseConnection)pPropertyStore.get("connection"));
		query = ((SqlStatement)pPropertyStore.get("query"));
		parameters = ((ParameterList)pPropertyStore.get("parameters"));

		resolver = new MetadataResolver(connection, null);
		try {
			// A failure opening the executor is wrapped as a "Core" ConversionException, as in
			// execute.
			protocol = connection.createExecutor(false);
		} catch (Exception _ex) {
			throw new ConversionException("Core", ByteCodec.getErrorMessage(_ex), _ex);
		}
	}

	protected void runOperations() throws ConversionException {
		StatementPart statement = query.getStatement();
		// A procedure statement can name several tables, each handled in the order returned; any
		// other statement has a single table.
		if ((statement instanceof ProcedureStatement)) {
			ProcedureStatement procedure = (ProcedureStatement)statement;
			for (ObjectName table : procedure.getTables()) {
				runOperation(table);
			}
		} else {
			runOperation(statement.getTable());
		}
	}

	protected void processCursor(CacheResult pCR)
			throws Exception {
		if (pCR == null) return;

		ColumnDefinition[] cc = pCR.getColumns();
		if (cc == null) return;

		// Labels are lower-cased, so a label that repeats, or differs only in case, maps to the
		// last such column.
		HashMap<String, Integer> cols = new HashMap<String, Integer>();
		for (int i = 0; i < cc.length; i++) {
			cols.put(cc[i].getLabel().toLowerCase(), Integer.valueOf(i));
		}

		RowMetadata rm = context.getRowMetadata();
		rm.setEnabled(true);

		// Each row becomes a new vector of exactly cc.length string values pushed as one row; an
		// empty result pushes nothing.
		while (pCR.next()) {
			Vector<String> vals = new Vector(cc.length);
			vals.setSize(cc.length);
			rm.setColumnIndex(cols);

			for (int i = 0; i < cc.length; i++) {
				// 12 = java.sql.Types.VARCHAR
				vals.set(i, (String)pCR.getObject(i, 12));
			}
			rm.setValues(vals);

			context.pushRow();
		}
	}

	protected void processUpdateResult(CacheResult pCR)
			throws Exception {
		if (pCR == null) return;

		// The count is stored as a decimal string, e.g. 3 becomes "3", and one row is pushed to
		// carry it.
		int ra = pCR.getUpdateCount();
		context.setValue("@affectedrows", ra + "");
		context.pushRow();
	}

	/**
	 * Returns at once when SchemaUtil.exists reports the table. Otherwise columns are looked up
	 * under the connection's catalog and schema by the table's name alone, and the generated
	 * statement runs with no parameters; its result is closed without being read.
	 */
	private void runOperation(ObjectName pOT)
			throws ConversionException {
		if (SchemaUtil.exists(protocol, pOT)) {
			return;
		}

		CacheResult cr = null;
		try {
			ColumnDefinition[] cc = resolver.getColumns(connection.getCatalog(), connection.getSchema(), pOT.getName());
			String sql = serializeRequest(pOT, cc);
			SqlStatement q = SqlStatement.parse(sql);
			QueryRequest req = new QueryRequest(q, 1);
			cr = protocol.execute(req, null, 0);

		} catch (Exception _ex) {
			throw new ConversionException("Core", ByteCodec.getErrorMessage(_ex), _ex);
		} finally {
			if (cr != null) try {
				cr.close();
			} catch (Exception _ex) {}
		}
	}

	/**
	 * Copies each column definition into a ColumnMeta, with size and scale as decimal strings and
	 * the type name from TypeMapper, and has QueryWriter build the SQL text for the table.
	 */
	private static String serializeRequest(ObjectName pOT, ColumnDefinition[] pCC)
			throws Exception {
		QueryWriter qw = QueryWriter.create();
		qw.setOptions(new ParseOptions(null));
		qw.setTable(pOT);

		ColumnList<ColumnMeta> cc = new ColumnList();
		for (int i = 0; i < pCC.length; i++) {
			ColumnDefinition c = pCC[i];
			ColumnMeta cm = new ColumnMeta();
			cm.name = c.getName();
			cm.size = (c.getSize() + "");
			cm.scale = (c.getScale() + "");
			cm.dataType = TypeMapper.toTypeName(c.getDataType());
			cm.nullable = c.isNullable();
			cm.key = c.isKey();
			cc.add(cm);
		}
		qw.setColumns(cc);

		return qw.build();
	}
}
