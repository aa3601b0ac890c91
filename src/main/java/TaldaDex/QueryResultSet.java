package TaldaDex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A result set over batches of rows. Further batches come from an optional cursor source and can be kept in a row
 * cache.
 */
public class QueryResultSet extends BufferedResultSet implements Scrollable, ResultObserver {

  /**
   * Marks a column read from the template row. It is -2 so it differs from -1, which means the
   * value is read by column name.
   */
  public static final int NO_INDEX = -2;

  /**
   * The rows of the current batch.
   */
  private List<RowMetadata> rows;

  /**
   * Supplies further batches of rows.
   */
  private CursorSource cursorSource;

  /**
   * Mapping between the columns and the positions in the rows.
   */
  private ColumnMapping[] columnMap;
  private ExpressionColumnInfo[] columnInfos;
  private ValueConverter[] converters;

  /**
   * The row count returned by getRowCount.
   */
  private int rowCount = -1;

  /**
   * Number of rows in the batches before the current one. getRow() adds rowIndex to it.
   */
  private int rowOffset = 0;

  /**
   * The row index that the cursor is on, starts at -1.
   */
  protected int rowIndex = -1;

  /**
   * An optional cache of row batches.
   */
  private RowCache rowCache;

  /**
   * The index of the batch that is in the current result set.
   */
  private int batchIndex = 0;

  /**
   * Listeners that are notified of values and of fetched batches.
   */
  protected List<ResultObserver> listeners = new ArrayList<ResultObserver>(); 

  /**
   * When set, column names are looked up without a table qualifier.
   */
  private boolean preserveRows;

  /**
   * Selects the table alias instead of the table name when column names are qualified.
   */
  private boolean useTableAlias;

  /**
   * A stream for large Value data.
   */
  private InputStream stream;

  /**
   * The row number that the stream is for.
   */
  private int streamRow;

  /**
   * The column that the stream is for.
   */
  private int streamColumn;

  private Object[] streamCache;

  /**
   * Whether fetched batches are kept in the row cache.
   */
  private boolean cacheEnabled;

  /**
   * Property that if set will add the table name qualifier to each column name.
   */
  private boolean qualifyColumns = false;

  /**
   * Row that supplies the values of columns without a row index.
   */
  private RowMetadata templateRow;

  private Logger2 logger;

  /**
   * Keeps each batch's column map with its rows, since every fetched batch rebuilds the map.
   */
  class CachedBatch extends Batch {
    /**
     * A mapping of the rows columns to the meta data array index.
     */
    public ColumnMapping[] columnMap;

    /**
     * The rows of the batch.
     */
    public List<RowMetadata> rows;

    /**
     * Number of rows in the batch.
     */
    private int count;

    public CachedBatch(ColumnMapping[] columnMap, List<RowMetadata> rows) {
      this.columnMap = columnMap;
      this.rows = rows;
      // The count is taken here so getSize() still works after clearRows().
      this.count = rows.size();
    }

    /**
     * Clears the rows.
     */
    @Override
    public void clearRows() {
      this.rows = null;
    }

    @Override
    public int getSize() {
      return this.count;
    }
  }

  /**
   * Maps a column to its position in a row.
   */
  class ColumnMapping {
    /**
     * The position of the value in the row, -1 when the value is read by column, or NO_INDEX.
     */
    public int index;

    /**
     * The column used to read the value.
     */
    public Column column;
  }

  /**
   * Constructor.
   */
  public QueryResultSet() {
  }

  /**
   * Creates a result set over the given rows.
   */
  public QueryResultSet(List<RowMetadata> rows, StatementPart statement, ExecutionContext2 context,
      BaseCommand command) throws Exception {

    // The column map needs rows for its name lookup, so it is built only after they are set.
    this(statement, context, command);
    this.rows = rows;
    this.rowCount = -1;
    this.preserveRows = false;
    this.useTableAlias = true;
    buildColumnMap();
    this.columnInfos = buildColumnInfos();
    this.converters = buildConverters();
  }

  /**
   * Constructor.
   */
  public QueryResultSet(StatementPart statement, ExecutionContext2 context, BaseCommand command) throws Exception {
    super(statement, context, command);
    this.streamRow = -1;
    this.streamColumn = -1;    
    this.columnInfos = buildColumnInfos();
    this.converters = buildConverters();
  }

  /**
   * Builds the column map and, if enabled, the row cache.
   */
  public void open() throws Exception {
    // The row cache is seeded with the current rows as batch 0. This happens only when caching is
    // enabled before open() and settings is present.
    buildColumnMap();
    if (settings != null) {
      if (this.cacheEnabled) {
        this.rowCache = new RowCache();
        this.rowCache.add(new CachedBatch(columnMap, rows));
      }
      this.logger = settings.getLogger();
    }
  }

  /**
   * Sets the rows for the ResultSet.
   */
  public void setRows(List<RowMetadata> rows) {
    this.rows = rows;
  }

  /**
   * Sets the source of further batches.
   */
  public void setCursorSource(CursorSource source) {
    this.cursorSource = source;
  }

  /**
   * Sets an optional row count.
   */
  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }

  /**
   * Determines if the rows should be cached.
   */
  public void setCacheEnabled(boolean cacheEnabled) {
    this.cacheEnabled = cacheEnabled;
  }

  public void setPreserveRows(boolean preserveRows) {
    this.preserveRows = preserveRows;
  }

  public void setUseTableAlias(boolean useTableAlias) {
    this.useTableAlias = useTableAlias;
  }

  /**
   * Property that if set will add the table name qualifier to each column name.
   */
  public void setQualifyColumns(boolean qualifyColumns) {
    this.qualifyColumns = qualifyColumns;
  }

  public void setTemplateRow(RowMetadata templateRow) {
    this.templateRow = templateRow;
  }

  CursorSource getCursorSource() {
    return this.cursorSource;
  }

  @Override
  public void addListener(ResultObserver listener) {
    // Null and already added listeners are ignored, so each listener is notified once.
    if (listener == null) {
      return;
    }

    if (listeners.contains(listener)) {
      return;
    }

    listeners.add(listener);
  }

  @Override
  public boolean previous() throws Exception {
    if (rows == null) {
      return false;
    }
    // Moves only within the current batch. From the first row of a batch it returns false.
    if (rowIndex > 0) {
      rowIndex--;
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean next() throws Exception {
    if (logger != null) {
      int count = (rows == null ? 0 : rows.size());
      logger.log(6, "", "QueryRS.Cursor: " + (rowIndex + 1) + " of " + count);
    }

    if (rows == null) {
      return false;
    }

    // Past the last row of the batch, the next batch is loaded.
    if (rowIndex < (rows.size() - 1)) {
      ++rowIndex;
    } else {
      return advanceBatch();
    }

    return true;
  }

  @Override
  public boolean absolute(int index) throws Exception {
    // With cached batches, -1 goes back to the first cached batch
    if (rowCache != null && index == -1 && rowCache.getBatchCount() > 0) { 
      // This succeeds only while the row cache is at position 0.
      return nextCachedBatch();

    }

    // -1 resets the cursor unless a later batch has already been reached
    if (index == -1) {
      if (this.batchIndex > 0) {
        return false;
      } else {
        this.batchIndex = 0;
        this.rowOffset = 0;
        this.rowIndex = -1;
      }
    }

    // Make the index relative to the current batch
    index = index - this.rowOffset;

    // Valid values run from -1, before the first row, to the last row of this batch. Anything else
    // throws.
    if (index >= -1 && index < this.rows.size()) {
      this.rowIndex = index;
      return true;
    } else {
      throw new ConversionException("QueryResultSet", Messages2.format("Index out of range: The index must be between 1 and {0}.",
          0, this.rows.size()));
    }
  }

  @Override
  public void close() throws Exception {
    this.columnMap = null;
    this.rows = null;
    this.rowIndex = -1;
    this.rowOffset = 0;
    this.rowCache = null;
    this.batchIndex = 0;
    this.rowCount = -1;

    closeStream();

    // The cursor source is closed along with the result set.
    if (this.cursorSource != null) {
      this.cursorSource.close();
    }
    super.close();
  }

  /**
   * Gets the current row number across all batches.
   */
  @Override
  public int getRow() throws ConversionException {
    // With rowOffset 100 and rowIndex 4 this returns 104. Before the first row it is rowOffset
    // minus 1.
    return this.rowOffset + this.rowIndex;
  }

  /**
   * @see TaldaDex.BufferedResultSet#duplicate()
   */
  @Override
  public BufferedResultSet duplicate() throws Exception {
    QueryResultSet dup = new QueryResultSet();
    copyTo(dup);
    return dup;
  }

  /**
   * Returns the row count.
   */
  @Override
  public int getRowCount() throws Exception {
    // -1 unless a count was set with setRowCount().
    return this.rowCount;
  }

  /**
   * Passes a value on to each listener.
   */
  @Override
  public void notifyValue(Object value) throws Exception {
    for (int i = 0; i < this.listeners.size(); i++) {
      ResultObserver listener = this.listeners.get(i);
      listener.notifyValue(value);
    }
  }

  /**
   * Passes an event on to each listener.
   */
  @Override
  public void notifyEvent(Event event) throws Exception {
    for (int i = 0; i < this.listeners.size(); i++) {
      ResultObserver listener = this.listeners.get(i);
      listener.notifyEvent(event);
    }
  }

  /**
   * Moves the cursor to the given index of the current batch.
   */
  @Override
  public boolean seek(int cursor) throws Exception {
    // Unlike absolute(), this returns false for an index outside the current batch instead of
    // throwing.
    if (cursor >= -1 && cursor < this.getCount()) {
      this.rowIndex = cursor;
      return true;
    } else {
      return false;
    }
  }

  /**
   * Passes the fetch size to the row cache, if any.
   */
  @Override
  public void setFetchSize(int rowCount) throws Exception {
    if (this.rowCache != null) {
      this.rowCache.setFetchSize(rowCount);
    }
  }

  @Override
  public int getCachedCount() throws Exception {
    if (this.rowCache != null) {
      return this.rowCache.getCachedRowCount();
    } else {
      return 0;
    }
  }

  /**
   * Returns the number of rows in the current batch.
   */
  @Override
  public int getCount() throws Exception {
    if (this.rows != null) {
      return this.rows.size();
    } else {
      return 0;
    }
  }

  /**
   * Moves the cursor to the first cached batch.
   */
  @Override
  public boolean nextCachedBatch() throws Exception {
    if (this.rowCache != null && this.rowCache.getPosition() == 0) {
      CachedBatch batch = (CachedBatch) this.rowCache.getBatch(0);
      this.columnMap = batch.columnMap;
      this.rows = batch.rows;
      this.batchIndex = 0;
      this.rowOffset = 0;
      this.rowIndex = -1;
      return true;
    } else {
      return false;
    }

  }

  @Override
  public boolean nextBatch() throws Exception {
    return advanceBatch();
  }
  

  /**
   * Determines if this RowModel can be scrolled.
   * 
   * @return true if scrollable.
   */
  @Override
  public boolean isScrollable() {
    return true;
  }

  /**
   * Returns the current row.
   */
  public RowMetadata currentRow() {
    if (rows == null) {
      return null;
    }

    // Before the first next() there is no current row.
    if (this.rowIndex == -1) {
      return null;
    }

    return rows.get(rowIndex);
  }

  /**
   * Copies the internal properties of the instance. Derived instances should copy others.
   */
  @Override
  protected void copyTo(BufferedResultSet dup) {
    QueryResultSet o = (QueryResultSet) dup;
    o.rowCount = rowCount;

    // Copy rows
    o.rows = new ArrayList<RowMetadata>();
    // The list is copied because advanceBatch() clears the list when no row cache is used. The row
    // objects, column map and row cache stay shared.
    o.rows.addAll(this.rows);

    o.columnMap = this.columnMap;
    o.columnInfos = this.columnInfos;
    o.converters = this.converters;
    o.rowIndex = this.rowIndex;
    o.rowOffset = this.rowOffset;

    o.rowCache = this.rowCache;
    o.batchIndex = this.batchIndex;

    super.copyTo(dup);
  }

  /**
   * Returns the value at the column index.
   */
  @Override
  protected Object getColumnValue(int col, int targetType, int scale) throws Exception {
    if (this.rowIndex == -1)
      throw new ConversionException("CBaseResultSet",
          Messages2.format("You must iterate through the result set and check for the next row before reading from it."));

    // col indexes columnInfos, columnMap and converters, which are all built from the buffer's
    // columns in the same order.
    ExpressionColumnInfo meta = columnInfos[col];
    // A closed result set has no rows and yields null.
    if (meta == null || this.rows == null)
      return null;

    ColumnMapping cmap = this.columnMap[col];
    
    int index = cmap.index;

    // Columns without a row index take their value from the template row
    if (NO_INDEX == index)
      return this.templateRow.getValue(cmap.column.key);

    RowMetadata rowMetaData = this.rows.get(this.rowIndex);
    if (rowMetaData == null) {
      return null;
    }

    // Get the raw value
    String strValue = null;
    
    // If the row has fewer values than the index, the raw value stays null.
    if(index > -1) {
      DocRow r = (DocRow)rowMetaData;
      Vector v = r.getValues();
      if(v.size() > index) {
        strValue = (String)v.get(index);  
      }   
    } else if(!rowMetaData.hasColumnNames()) {
      strValue = ((DocRow) rowMetaData).getDocument().getString(cmap.column, true);
    } 
  
    // The expression result replaces the raw value. When its declared type equals the target type
    // it is returned unconverted. -99 stands for no declared type.
    if (meta.expression != null && meta.useExpression) {
      try {
        int type = -99;
        if(meta.expression.getDataType() != null) {
          type = meta.expression.getDataType().getCode();
        }
        Object obj = meta.expression.evaluate(rowMetaData);
        if (type == targetType)
          return obj;
        strValue = formatter.format(obj);
      } catch (Exception exn) {
        throw new ConversionException("", DecodeException.describe(exn), exn);
      }
    } else if (meta.constant != null && meta.useConstant) {
      // A constant replaces the raw value.
      strValue = meta.constant.resolve((String) null);
    } 

    ColumnInfo3 rmeta = meta.getDescriptor();

    // Binary columns requested as binary are returned as streams
    if ((targetType == -2 || targetType == -3 || targetType == -4) && (rmeta.getType() == -2 || rmeta.getType() == -3)
        && rmeta.getStorage() == 3) {
    	
      StreamFactory factory = (this.channel == null ? null : this.channel.getStreamFactory());
      // Without a stream factory the value goes through the normal converter.
      if (factory != null) {
        return readStream(factory, rmeta, col, strValue);
      }

    }
    
    try {
      return this.converters[col].convert(strValue, targetType, scale);
    } catch (Exception exn) {
      String msg = "Error obtaining value for column '" + rmeta.getName() + "': " + ByteCodec.describe(exn);
      // For target types that ignore errors, the failure is logged and null is returned.
      if (ignoresErrors(targetType)) {
        if(logger != null)
          this.logger.log(0, "", msg);
        return null;
      } else
        throw new ConversionException("", msg, exn);
    }
  }

  List<RowMetadata> getRows() {
    return this.rows;
  }

  /**
   * Replaces the rows.
   */
  void replaceRows(List<RowMetadata> list) {
    this.rows = list;
  }
  
  @Override
  public int size() {
    return this.rows == null ? 0 : this.rows.size();
  }

  /**
   * Builds a converter for each column.
   */
  private ValueConverter[] buildConverters() throws Exception {
    ValueConverter[] cnv = null;
    if (this.buffer != null) {
      ItemList<Expression> vec = this.buffer.getColumns();
      // With no columns the result is an empty array.
      if (vec.size() > 0) {
        cnv = new ValueConverter[vec.size()];

        for (int i = 0; i < cnv.length; i++) {
          ColumnInfo3 rmeta = vec.get(i).getInfo().getDescriptor();
          ValueConverter helper = null;
          switch (rmeta.getType()) {
          // date, time and timestamp
          case 91:
          case 92:
          case 93:
            // Date and time types use ConverterFactory. All other types use ValueFactory.
            helper = ConverterFactory.create(this.settings, rmeta);
            break;
          default:
            helper = ValueFactory.create(this.settings, rmeta);
            break;
          }
          if (helper != null) {
            cnv[i] = helper;
          } else {
            cnv[i] = null;
          }
        }
      }
    }
    return cnv == null ? new ValueConverter[0] : cnv;
  }

  /**
   * Collects the column infos of the buffer.
   */
  private ExpressionColumnInfo[] buildColumnInfos() {
    if (this.buffer == null) {
      return new ExpressionColumnInfo[0];
    }
    
    ItemList<Expression> vec = this.buffer.getColumns();
    ExpressionColumnInfo[] metas = new ExpressionColumnInfo[vec.size()];
    
    for (int col = 0; col < metas.length; col++) {
      metas[col] = vec.get(col).getInfo();
    }
    return metas;
  }

  /**
   * Builds the column map from the field description.
   */
  protected void buildColumnMap() throws ConversionException {
    // Names are taken from the first row only, so every row of a batch is assumed to share them.
    HashMap names = null;
    if(rows != null && rows.size() > 0) {
      RowMetadata rmeta = rows.get(0);
      if(rmeta.hasColumnNames()) {
        DocRow drow = (DocRow)rmeta;
        names = drow.getColumnNames();
      }
    }

    if (buffer == null) {
      this.columnMap = new ColumnMapping[0];
      return;
    }
    
    this.columnMap = new ColumnMapping[buffer.getColumns().size()];

    for (int col = 0; col < buffer.getColumns().size(); col++) {
      ColumnMapping cmap = new ColumnMapping();
      ExpressionColumnInfo targetCol = buffer.getColumns().get(col).getInfo();

      // Preset columns are read from the template row
      if (!ByteCodec.isBlank(targetCol.preset)) {
        cmap.index = NO_INDEX;
        cmap.column = StringUtil2.parseColumn(targetCol.name);
        columnMap[col] = cmap;
        continue;
      }

      // Without a name map or column name, the value is read by column name, so the index is -1.
      if (names == null || targetCol.name == null) {
        cmap.index = -1;
        String name = null;
        if (qualifyColumns) {
          String table = targetCol.getDescriptor().getTableName();
          if (table == null) {
            ObjectName objectName = this.buffer.getTable();
            if (objectName != null)
              table = objectName.getName();
          }
          name = table + "." + targetCol.name;
        } else {
          name = targetCol.name;
        }

        if (name != null) {
          String fixed = ByteCodec.normalizeName(name, true);
          if (targetCol != null) {
            cmap.column = StringUtil2.parseColumn(fixed);
            if (cmap.column == null) {
              // Retry with the quoted column name
              targetCol.name = ByteCodec.quote(targetCol.name);
              cmap.column = StringUtil2.parseColumn(targetCol.name);
            }
          }
        }
        
      }
      // Look the column up in the row's name map
      else {
        // The key is the bare name when rows are preserved, names are not qualified, or the column
        // is an expression. Otherwise it is qualified by table alias or name, then lowercased,
        // e.g. alias "o" and name "Total" give "o.total".
        String key = (preserveRows || !qualifyColumns || targetCol.expression != null ? targetCol.name
            : (this.useTableAlias ? targetCol.getDescriptor().getTableAlias() : targetCol.getDescriptor().getTableName()) + "." + targetCol.name)
            .toLowerCase();

        // Fall back to the unchanged column name
        Object ordinal = null;
        if (names.containsKey(key)) {
          ordinal = names.get(key);
        } else if (names.containsKey(targetCol.name)) {
          ordinal = names.get(targetCol.name);
        }

        if (ordinal != null) {
          cmap.index = ((Integer) ordinal).intValue();
        } else {
          // Not found gives -1, so a row with a name map yields null for this column.
          cmap.index = -1;
        }
      }
      columnMap[col] = cmap;
    }
  }

  /**
   * Moves the cursor to the next batch, taken from the row cache or fetched from the cursor source. Returns false when
   * there are no more rows.
   */
  private boolean advanceBatch() throws Exception {

    // batchIndex moves first, so batches already in the row cache are replayed before fetching
    // more.
    this.batchIndex++;

    if (rowCache != null && this.batchIndex < rowCache.getBatchCount()) {
      CachedBatch batch = (CachedBatch) this.rowCache.getBatch(this.batchIndex);
      this.rowOffset += ((CachedBatch) this.rowCache.getBatch(this.batchIndex - 1)).getSize();
      this.columnMap = batch.columnMap;
      this.rows = batch.rows;
      this.rowIndex = 0;
      return true;
    }

    // The batch size must be read before the clear below, which empties the same list.
    int skip = this.rows == null ? 0 : this.rows.size();

    // Without a row cache the previous batch is no longer needed
    if (this.rows != null && this.rowCache == null) {
      this.rows.clear();
    }
    
    List<RowMetadata> fetch = fetchBatch();
    
    // At the end rows become empty and batchIndex keeps its increment, so the cursor stays past
    // the last batch.
    if (fetch == null) {
      this.rows = new ArrayList<RowMetadata>();
      this.rowIndex = 0;
      return false;
    }

    // Empty batches are skipped. Each skip advances batchIndex once more.
    if(fetch.size() == 0) {
      this.rowOffset += skip;
      this.rows = fetch;
      return advanceBatch();
    }
    
    // Skipped empty batches add nothing to the offset.
    this.rowOffset += skip;

    this.rows = fetch;
    // Rebuilt because the name map comes from the new batch's first row.
    buildColumnMap();
    this.rowIndex = 0;
    if (this.rowCache != null) {
      this.rowCache.add(new CachedBatch(columnMap, this.rows));
    }
    
    return true;
  }

  /**
   * Fetches the next batch from the cursor source and notifies the listeners. Returns null when there is none.
   */
  private List<RowMetadata> fetchBatch() throws ConversionException {
    if (this.cursorSource == null) {
      return null;
    }

    try {
      if (!this.cursorSource.hasMore()) {
        return null;
      }
      
      
      List<RowMetadata> rows = cursorSource.fetchRows();
      // Listeners are told before the new rows are installed.
      for (int i = 0; i < this.listeners.size(); i++) {
        ResultObserver listener = this.listeners.get(i);
        listener.notifyValue(this);
      }
      return rows;

    } catch (Exception exn) {
      if(logger != null) {
        logger.log(0, "", "Error: " + ByteCodec.describe(exn));  
      }
      // The failure is logged and rethrown as a ConversionException.
      throw new ConversionException("", DecodeException.describe(exn), exn);
    }
  }

  /**
   * Opens a stream for a binary column value. A stream can be read only once per row and column.
   */
  private Object readStream(StreamFactory factory, ColumnInfo3 meta, int col, String dest) throws Exception {
    // A stream can be opened only once per row and column. Opening one for another cell closes the
    // previous stream.
    if (this.stream != null) {
      if (this.streamRow == getRow() && this.streamColumn == col) {
        throw new ConversionException("QueryResultSet",
            Messages2.format("The data has been accessed and is not available for this column or parameter."));
      }
      closeStream();
    }

    InputStream byteSource = null;

    RowMetadata metaData = RowFactory.createRow();
    metaData.setValue("Value", dest);

    // BLOB support
    if (this.settings instanceof Session) {
      // The stream is null unless settings is a Session, and that null is still recorded and
      // returned.
      byteSource = factory.openStream((Session) this.settings, (ColumnInfo3) meta, metaData);
    }

    // Save Information
    this.streamRow = getRow();
    this.streamColumn = col;
    this.stream = byteSource;

    return byteSource;
  }

  /**
   * Closes the stream.
   */
  private void closeStream() {
    if (this.stream != null) {
      try {
        // A failure to close is ignored, and the stream is cleared either way.
        this.stream.close();
      } catch (Exception ignoreMe) {
      } finally {
        this.stream = null;
      }
    }
    this.streamRow = -1;
    this.streamColumn = -1;

    this.streamCache = null;
  }

}
