/*
 * Exposes a DataReader as a ResultCursor and ColumnProvider over fixed column definitions. Cursor
 * movement, null checks, row counts and closing pass straight to the reader. Values read through
 * getValue or getConverted are converted from the column's declared type to the requested type.
 * Date results are moved to UTC when the convertdatetimetogmt property is set. Fetch size is
 * ignored, fetch direction is 0 and the row index is -1.
 */
package TaldaDex;

final class ResultSetAdapter implements ResultCursor, ColumnProvider {
	
	private final DataReader source;
	private final ColumnDefinition[] columns;
	private final ConnectionContext config;
	private final SyncLock converter;
	private boolean convertToGmt;
	
	public ResultSetAdapter(ColumnDefinition[] columns, 
			DataReader source, ConnectionContext config) throws Exception {
		
		this.columns = columns;
		this.source = source;
		this.config = config;
		
		// A BaseConnection supplies its table metadata to the converter, and other contexts use
		// the default TypeConverter.
		if (config instanceof BaseConnection) {
			converter = new SyncLock(((BaseConnection) config).getTableMetadata());
		}
		else {
			converter = new SyncLock(TypeConverter.defaultInstance);
		}
		
		// Read once here, so later changes to the property do not reach this adapter.
		convertToGmt = ByteCodec.parseBoolean(this.config.getProperty("convertdatetimetogmt"), false);
	}

	@Override
	public boolean isNull(int idx) throws Exception {
		
		return source.isNull(idx);
	}
	
	@Override
	public int getRowCount() throws Exception {
		
		return source.getRowCount();
	}

	@Override
	public void setFetchSize(int size) throws Exception {
		
		// noop
	}
	
	@Override
	public int getFetchDirection() throws Exception {
		
		return 0;
	}
	
	@Override
	public boolean isAfterLast() throws Exception {
		
		return source.isAfterLast();
	}
	
	@Override
	public boolean isBeforeFirst() throws Exception {
		
		return source.isBeforeFirst();
	}
	
	@Override
	public boolean supportsSeek() {
		
		return true;
	}

	@Override
	public boolean isDone() throws Exception {
		
		// Never reports done; the end of the data shows through next returning false and through
		// isAfterLast.
		return false;
	}

	@Override
	public boolean next() throws Exception {
			
		return source.next();
	}

	@Override
	public boolean isAfterRow(int idx) throws Exception {
		
		// Only index -1 is answered, and it maps to isAfterLast. Any other index gives false.
		if (-1 == idx) {
			
			return isAfterLast();
		}
		return false;
	}

	@Override
	public void close() throws Exception {
		
		source.close();
	}

	@Override
	public ColumnDefinition[] getColumns() throws Exception {
		
		return columns;
	}

	@Override
	public Object getValue(int idx) throws Exception {
		
		return getConverted(idx, columns[idx].getDataType());
	}

	@Override
	public Object getConverted(int idx, int type) throws Exception {
		
		// The source type is always the column's declared type, and type is the target.
		Object value = Utils.convertValue(converter, columns[idx].getDataType(), type, source.getValue(idx));
		
		// Applied after conversion, so only results that are DateValue objects are shifted.
		if (value instanceof DateValue && convertToGmt) {
			value = ((DateValue) value).toUtc();
		}
		
		return value;
	}

	@Override
	public int getColumnCount() {
		
		return columns.length;
	}

	@Override
	public int getRowIndex() {

		return -1;
	}
	
	@Override
	public void setLogger(LogSink logger) {
		
		// Readers that are not LoggingReader instances get no logger.
		if (source instanceof LoggingReader) {
			
			((LoggingReader) source).setLogger(logger);
		}
	}
}
