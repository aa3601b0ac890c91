/*
 * Presents a CacheResult as a SchemaResultSet shaped by the query's selected elements. The
 * constructor maps each selected element to a wrapped column index in buildColumnMappings and
 * caches each element's binding in createBindings; both arrays share the select-list index.
 * readColumn then reads the mapped column, evaluates the element's user code, or converts its
 * bound value. Cursor moves are forwarded to the wrapped result and mirrored in currentRow, and
 * paging calls pass through only to a PageableResult.
 */
package TaldaDex;

import java.util.HashMap;

class WrapperResultSet extends SchemaResultSet implements PageableResult
{
  /**
   * getRowCount and readColumn both allow for this being null.
   */
  protected CacheResult wrapped;
  /**
   * Indexed like columnMappings and the query's selected elements, one entry per selected element.
   */
  private BindingTracker[] bindings;
  /**
   * When true, ColumnElement lookups match on the element's label instead of its name.
   */
  private boolean useLabels = false;


  /**
   * Pairs a selected element's name with the index of the wrapped column that backs it, or -1 when
   * no wrapped column does.
   */
  protected class ColumnMapping
  {
  	private final int index;
  	private final String name;


  	public ColumnMapping(int index, String name)
  	{
  		this.index = index;
  		this.name = name;
  	}


  	public int getIndex() {
  		return this.index;
  	}


  	public String getName() {
  		return this.name;
  	}
  }

  protected ColumnMapping[] columnMappings;
  /**
   * Starts at -1, before the first row; a first successful next makes it 0.
   */
  protected int currentRow = -1;


  public WrapperResultSet(CacheResult wrapped, Statement parent, ExecutionContext2 context) throws Exception {
	this(wrapped, parent, context, false);
  }

  /**
   * The superclass sets up this.query, which buildColumnMappings and createBindings both read, so
   * both must run after the super call.
   */
  public WrapperResultSet(CacheResult wrapped, Statement parent, ExecutionContext2 context, boolean useLabels) throws Exception
  {
	super(parent, context, null);

	this.useLabels = useLabels;
	this.wrapped = wrapped;
	buildColumnMappings();

	bindings = createBindings();
  }

  @Override
  public void setListener(ResultSetListener listener) {
	  this.wrapped.setListener(listener);
  }
  
  @Override
  public Object getValue(int column) throws Exception {
	  // -99 means no type was requested, so readColumn takes the type from the binding's column
	  // definition.
	  return this.readColumn(column, -99);
  }

  @Override
  public Object getValueAs(int column, int dataType) throws Exception {
	  return this.readColumn(column, dataType);
  }


  @Override
  public boolean previous() throws Exception
  {
    try
    {
      // currentRow changes only when the wrapped cursor reports a move, so it stays in step after
      // a failed move; any exception is rethrown as JsonException.
      boolean moved = wrapped.previous();
      if (moved)
    	currentRow--;
      return moved;
    }
    catch (Exception ex) {
      throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
    }
  }

  @Override
  public boolean next() throws Exception
  {
    try
    {
      boolean moved = wrapped.next();
      if (moved)
        currentRow++;
      return moved;
    }
    catch (Exception ex)
    {
      throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
    }
  }

  @Override
  public boolean absolute(int row) throws Exception
  {
    try
    {
      // Takes the requested number as is, so absolute(5) sets currentRow to 5.
      boolean moved = wrapped.absolute(row);
      if (moved)
        currentRow = row;
      return moved;
    }
    catch (Exception ex)
    {
      throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
    }
  }

  @Override
  public void beforeFirst() throws Exception
  {
	  try
	  {
		  // currentRow returns to -1, so reads are rejected until the next move.
		  wrapped.beforeFirst();
		  currentRow = -1;
		  return;
	  }
    catch (Exception ex)
    {
      throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
    }
  }

  @Override
  public int getRow() throws Exception
  {
    // Returns the tracked position without asking the wrapped result.
    return currentRow;
  }

  @Override
  public int getRowCount() throws Exception
  {
	  // -1 when there is no wrapped result.
	  if (wrapped != null) {
        return wrapped.getRowCount();
	  }

	  return -1;
  }

  @Override
  public boolean setIndexWithinPage(int rowsInPage) throws Exception
  {
	// Each paging method forwards only when the wrapped result implements PageableResult and
	// otherwise throws a not-supported error. hasMorePages returns false instead of throwing.
	if (wrapped instanceof PageableResult) {
	  return ((PageableResult)wrapped).setIndexWithinPage(rowsInPage);
	}
	else {
      	throw new JsonException("WrapperResultSet", ErrorFactory.format("The method '{0}' is not supported yet.", new Object[] {
              "setIndexWithinPage"
          }));
    }
  }

  @Override
  public void setCacheSize(int cacheSize) throws Exception
  {
	if (wrapped instanceof PageableResult) {
	  ((PageableResult)wrapped).setCacheSize(cacheSize);
	}
	else {
      	throw new JsonException("WrapperResultSet", ErrorFactory.format("The method '{0}' is not supported yet.", new Object[] {
              "setCacheSize"
          }));
    }
  }

  @Override
  public int getRowsInPage() throws Exception {
	if (wrapped instanceof PageableResult) {
	  return ((PageableResult)wrapped).getRowsInPage();
	}
	else {
      	throw new JsonException("WrapperResultSet", ErrorFactory.format("The method '{0}' is not supported yet.", new Object[] {
              "getRowsInPage"
          }));
    }
  }

  @Override
  public int getCacheSize() throws Exception {
	if (wrapped instanceof PageableResult) {
	  return ((PageableResult)wrapped).getCacheSize();
	}
	else {
      	throw new JsonException("WrapperResultSet", ErrorFactory.format("The method '{0}' is not supported yet.", new Object[] {
              "getCacheSize"
          }));
    }
  }

  @Override
  public boolean moveToFirstPage() throws Exception {
	if (wrapped instanceof PageableResult) {
	  return ((PageableResult)wrapped).moveToFirstPage();
	}
	else {
      	throw new JsonException("WrapperResultSet", ErrorFactory.format("The method '{0}' is not supported yet.", new Object[] {
              "moveToFirstPage"
          }));
    }
  }

  @Override
  public boolean nextPage() throws Exception {
	if (wrapped instanceof PageableResult) {
	  return ((PageableResult)wrapped).nextPage();
	}
	else {
      	throw new JsonException("WrapperResultSet", ErrorFactory.format("The method '{0}' is not supported yet.", new Object[] {
              "nextPage"
          }));
    }
  }

  @Override
  public boolean hasMorePages() {
	return ((wrapped instanceof PageableResult) && ((PageableResult)wrapped).hasMorePages());
  }


  /**
   * Reads a column value, doing extra processing if the wrapped result
   * doesn't have an internal mapping or if user-code is used instead of a
   * column or value expression.
   */
  private Object readColumn(int column, int requestedType) throws Exception
  {
 	// Position is checked first; a column index outside the selected range fails on the bindings
 	// lookup below.
 	if (currentRow == -1) {
	  throw new JsonException("WrapperResultSet",
		      ErrorFactory.localize("You must iterate through the result set and check for the next row before reading from it."));
 	}
	
    Object value = null;
    BindingTracker binding = bindings[column];

    if (binding == null || this.wrapped == null || currentRow == -1) {
    	return null;
    }
    
    // Sources are tried in order: a mapped wrapped column, then user code, then a bound value. If
    // none applies, the result is null.
    int wrappedIndex = this.columnMappings[column].getIndex() ;
    if (wrappedIndex > -1)
    {
      try
      {
     	// With no requested type, the column definition supplies the type; without a definition,
     	// the wrapped value is returned unconverted.
     	if (requestedType == -99) {
     	  ColumnDefinition colDef = binding.getColumnDefinition();
     	  if (colDef != null) {
     	    value = this.wrapped.getValueAs(wrappedIndex, colDef.getDataType());
     	  }
     	  else {
     	    value = this.wrapped.getValue(wrappedIndex);
     	  }
     	}
     	else {
     		value = this.wrapped.getValueAs(wrappedIndex, requestedType);
     	}
      }
      catch (Exception ex)
      {
        throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
      }
    }

    // No wrapped column backs this element; evaluate its user-code instead.
    else if (binding.userCode != null && binding.hasUserCode)
    {
      if (requestedType == -99) {
        ColumnDefinition colDef = binding.getColumnDefinition();
        if (colDef != null) {
          requestedType = colDef.getDataType();
        }
      }
      
      UserCodeElement uce = binding.userCode.getElement();
      int elementType;
      if (uce != null) {
        // elementType is the type the user code produces; 12 is used when the code has no element.
        elementType = uce.getDataType();
        
        // We might have a BindableValue that contains a user code that has
        // been bound to some yet-unknown column.
        if (uce instanceof BindableValue) {
          if (((BindableValue)uce).isUnbound()) {
            ColumnDefinition colDef = binding.getColumnDefinition();
            if (colDef != null) {
              elementType = colDef.getDataType();
            }
          }
        }
      }
      else {
        elementType = 12;
      }

      try
      {
        // The user code is evaluated against the wrapped result at its current row. A failure is
        // logged at level 0 when a logger exists, then rethrown.
        value = binding.userCode.evaluate(wrapped);
      }
      catch (Exception ex)
      {
        if (context != null)
        {
          Logger2 logger = context.getLogger();
          if (logger != null) {
        	logger.log(0, "", "Error: " + DecodeException.describe(ex));
          }
        }
        throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
      }

      try
      {
        // We may need to do a basic conversion between requestedType and elementType
    	ColumnDefinition colDef = binding.getColumnDefinition();
        // No conversion happens when no type was requested or it equals elementType. Otherwise the
        // value is formatted to text and converted to requestedType at the column's width. For
        // example, a request for type 4 when elementType is 12 goes through the text form.
        if (requestedType == -99 || requestedType == elementType) ;
        else
        {
          int elementWidth = colDef.getWidth();
          String scrap = TypeConverter.defaultInstance.format(value);
          value = TypeConverter.defaultInstance.convert(scrap, requestedType, elementWidth);
        }
      }
      catch (Exception ex)
      {
        // nullOnConversionError decides whether a failed conversion is logged and yields null or
        // is rethrown.
        if (nullOnConversionError(requestedType)) {
          // return null on conversion errors
          if (context != null)
          {
            Logger2 logger = context.getLogger();
            if (logger != null) {
            	logger.log(0, "", "Error: " + DecodeException.describe(ex));
            }
          }
          value = null;
        }
        else {
          throw ex;
        }
      }
    }
    else if (binding.value != null && binding.hasValue)
    {
      // A bound NULL gives null. Any other value is converted from its string form to the
      // requested type, or to the column definition's type when none was requested.
      if (binding.value.getType() == DataType.NULL) {
        value = null;
      }
      else
      {
        String sValue = binding.value.getString((String) null);
        ColumnDefinition colDef = binding.getColumnDefinition();
        int dataType = (requestedType == -99) ? colDef.getDataType() : requestedType;
        int width = colDef.getWidth();
        value = converter.convert(sValue, dataType, width);
      }
    }

    return value;
  }


  /**
   * Returns the wrapped result's total row count, or -1 when it does not
   * provide one.
   */
  @Override
  public int getTotalRowCount()
  {
    return (this.wrapped instanceof CountedResult) ?
           ((CountedResult) this.wrapped).getTotalRowCount() : -1;
  }
  
  @Override
  public SchemaResultSet getNextResultSet() throws Exception {
	  // No further result sets follow this one.
	  return null;
  }


  /**
   * Maps the indexes of this result set to the indexes of the
   * wrapped result.
   */
  protected void buildColumnMappings() throws JsonException
  {
	HashMap colMap = null;
	// When the query is qualified, both the keys built here and the names looked up below get a
	// lowercase table prefix.
	boolean QUALIFIED = this.query.isQualified();
	
    if (this.wrapped != null) {
      try
      {
        ColumnDefinition[] colDefs = this.wrapped.getColumnDefinitions();
        if (colDefs != null && colDefs.length > 0)
        {
          colMap = new HashMap();
          String key;
          int i = 0;
          for (ColumnDefinition colDef : colDefs)
          {
            // The key is the alias if present, else the name, lowercased. When qualified, it is
            // prefixed with the column's table, or else the query definition's name; for example,
            // Price in table Orders gives orders.price. When keys repeat, the first column keeps
            // its index.
            key = colDef.getAlias() != null ? colDef.getAlias().toLowerCase() : colDef.getName().toLowerCase();
            if (QUALIFIED)
            {
              String table = colDef.getTableName();
              if (TextUtil.isNullOrEmpty(table)) {
            	QueryDefinition qse = this.query.getQueryDefinition();
                table = (qse != null) ? qse.getName() : null;
              }
              if (!TextUtil.isNullOrEmpty(table))
              {
                key = table.toLowerCase() + "." + key;
              }
              if (!colMap.containsKey(key)) {
                colMap.put(key, i);
              }
            }
            else if (!colMap.containsKey(key)) {
              colMap.put(key, i);
            }
            i ++;
          }
        }
      }
      catch (Exception ex) {
        throw new JsonException("WrapperResultSet", DecodeException.describe(ex), ex);
      }
    }

    QueryDefinition qd = this.query.getQueryDefinition();

    // One mapping per selected element, in select order; an element with no matching key gets
    // index -1.
    columnMappings = new ColumnMapping[this.query.getSelectedElements().size()];
    for (int i = 0; i < this.query.getSelectedElements().size(); i++)
    {
      Integer wrappedIndex = null;
      SelectElement coElement;
      BindingTracker binding;
      String name;

      coElement = (SelectElement) this.query.getSelectedElements().get(i);
      binding = coElement.getBinding();
      name = coElement.getName();

      if (colMap != null)
      {
    	// A ColumnElement or ExpressionElement whose binding carries user code skips the lookup,
    	// leaving index -1 so readColumn evaluates the code.
    	if (coElement instanceof ColumnElement) {
    	  if (binding != null && binding.hasUserCode && binding.userCode != null) ;
          else
    	  {
    	    // The prefix comes from the element's own table, else the query definition, and the
    	    // lowercased result must match a key built above.
    	    String colName = this.useLabels ? coElement.getLabel() : coElement.getName();
            if (QUALIFIED)
            {
              QueryDefinition table = coElement.getTable();
              if (table == null) {
                table = qd;
              }

              if (table != null)
              {
                String tableName = table.getName();
                if (!TextUtil.isNullOrEmpty(tableName)) {
                  colName = tableName.toLowerCase() + "." + colName;
                }
              }
            }

            if (colName != null)
        		wrappedIndex = (Integer)colMap.get(colName.toLowerCase()) ;
    	  }
    	}
        else if ((coElement instanceof AliasElement))
        {
          // Alias, function and aggregate elements are matched by label alone, with no table
          // prefix even when the query is qualified.
          String colName = coElement.getLabel();
          if (colName != null) {
            wrappedIndex = (Integer)colMap.get(colName.toLowerCase());
          }
        }
        else if (coElement instanceof ExpressionElement)
        {
          if (binding != null && binding.userCode != null && binding.hasUserCode) ;
          else
          {
            String colName = coElement.getLabel();
            // Expressions take their prefix only from the query definition, never from an element
            // table.
            if (QUALIFIED)
            {
              if (qd != null)
              {
                String tableName = qd.getName();
                if (!TextUtil.isNullOrEmpty(tableName)) {
                  colName = tableName.toLowerCase() + "." + colName;
                }
              }
            }

            wrappedIndex = (Integer)colMap.get(colName.toLowerCase());
          }
        }
        else if ((coElement instanceof FunctionElement))
        {
          wrappedIndex = (Integer)colMap.get(coElement.getLabel().toLowerCase());
        }
        else if ((coElement instanceof AggregateElement))
        {
          String colName = coElement.getLabel();
          wrappedIndex = (Integer)colMap.get(colName.toLowerCase());
        }
      }

      int columnIndex = -1;
      if (wrappedIndex != null) {
        columnIndex = wrappedIndex.intValue();
      }
      
      columnMappings[i] = new ColumnMapping(columnIndex, name);
    }
  }
  

  /**
   * Returns the binding tracker of each selected element, collected once
   * so that it is not looked up again for every row.
   */
  private BindingTracker[] createBindings()
  {
    ElementList selected = this.query.getSelectedElements();
    BindingTracker[] bindings = new BindingTracker[selected.size()];
    for (int i = 0; i < bindings.length; i++)
      bindings[i] = ((SelectElement) selected.get(i)).getBinding();

    return bindings;
  }
}
