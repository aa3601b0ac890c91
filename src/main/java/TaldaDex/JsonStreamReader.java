package TaldaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/*
** The JsonStream class walks a JSON document and turns the content of the
** configured paths and value maps into rows.  Only the paths in the map have
** content written.
**
** It skips unused nodes quickly without the need to create node instances.
**
** This is a STaX wrapper for the JsonParser class.
*/
public class JsonStreamReader extends JsonBase implements JsonHandler
{
  /**
   * Reads a JSON stream through parser callbacks, keeps the current slash path in currentPath with
   * the start offset of each segment in pathOffsets, and turns the matched paths into rows for the
   * flow or for a consumer.
   */
  public static int objectMode = PathState.objectMode;
  public static int arrayMode = PathState.arrayMode;
  protected String expectedMarkup = null;
  protected Hashtable pathValues = null;
  protected boolean emitContent = true;
  protected ArrayList<String> rootPaths = new ArrayList<String>();
  protected ArrayList<String> repeatPaths = new ArrayList<String>();
  protected ArrayList<String> allPaths = new ArrayList<String>();
  protected Hashtable nameElementMap = null;
  private boolean repeatPathEnabled = false;
  protected int inputFormat = 0;
  protected boolean rawText = false;
  private JsonListener eventListener = null;
  protected String keyFormat = "{0}";
  protected String keyPath = null;

  protected PathState pathState = new PathState();
  protected String currentValue = null;
  protected StringBuilder currentPath = new StringBuilder(1024);
  /**
   * pathOffsets[depth] is where the segment at that depth starts in currentPath; popPath truncates
   * back to it. depth is -1 when the stack is empty.
   */
  private int[] pathOffsets = new int[64];
  private int depth = -1;
  protected boolean hasValueMap = false;
  protected boolean hasRepeatPaths = false;
  protected boolean wildcardMode = false;
  protected Hashtable repeatPathCache = new Hashtable();
  private boolean hasNameMap = false;
  protected String prefix = "";
  protected boolean pendingArray = false;
  protected String keyValue = null;
  protected boolean pageFired = false;

  protected FormatContext flow;
  protected JsonParser parser;
  protected JsonConsumer consumer;
  protected PathBuilder pathBuilder = new PathBuilder(2, 1);
  protected boolean inObject = false;
  protected boolean inArray = false;

/*
** Constructor that expects the context to be set.
*/
  public JsonStreamReader(FormatContext context) throws ConversionException
  {
    if (context == null)
    {
      throw new ConversionException("JsonStream", "The context must be specified for JsonStream to create items.");
    }

    flow = context;
  }

/*
** Convert the string into the Json tree.  The default path for extraction is '/json'.
**
** string p_text -> The input text.
**
** Returns nothing.
**
*/
  public void parse(String p_text) throws ConversionException
  {
    this.parseWithPath(p_text, "/json");
  }

/*
** Convert the string into the Json tree using the supplied extraction path.
**
** string p_text -> The input text.
** string p_path -> The path to use for content extraction.
**
** Returns nothing.
**
*/
  public void parseWithPath(String p_text, String p_path) throws ConversionException
  {
    ArrayList paths = new ArrayList();

    // An empty path adds nothing, so initPaths then falls back to "/json".
    if (p_path.length() > 0)
    {
      paths.add(p_path);
    }

    this.parseWithPaths(p_text, paths);
  }

/*
** Convert the string into the Json tree using the supplied extraction paths.
**
** string p_text -> The input text.
** ArrayList p_paths -> The paths to use for content extraction.
**
** Returns nothing.
**
*/
  public void parseWithPaths(String p_text, ArrayList<String> p_paths) throws ConversionException
  {
    this.initPaths(p_paths);
    this.parseInput(p_text);
    this.finish();
  }

/*
** Adds the path to the list of paths to match.
**
** string p_path -> The path to add to the list.
**
** Returns nothing.
**
*/
  public void addPath(String p_path) throws ConversionException
  {
    ArrayList paths = new ArrayList();

    if (p_path.length() > 0)
    {
      paths.add(p_path);
    }

    this.initPaths(paths);
  }

/*
** Initializes the associated paths for the value map and repeat paths.  This
** must be called before the .parseInput() method is called.
**
** ArrayList p_paths -> The list of paths to process.
**
** Returns nothing.
**
*/
  public void initPaths(ArrayList<String> p_paths) throws ConversionException
  {
    // A new parser is created on every call. Paths are added to the existing lists rather than
    // replacing them, so addPath builds up the set of paths.
    parser = new JsonParser(this);
    this.configureParser();

    // With no paths, "/json" is used as the only root path.
    if (p_paths.size() == 0)
    {
      this.rootPaths.add("/json");
    }
    else
    {
      for (String path : p_paths)
      {
        String current = this.normalizePath(path);

        // Only a path that contains arrayToken after its first character becomes a repeat path;
        // every other path is matched exactly as a root path.
        if (current.indexOf(arrayToken) > 0)
        {
          this.repeatPaths.add(current);
        }
        else
        {
          this.rootPaths.add(current);
        }
      }
    }

    this.pathState.reset();
    // hasValueMap and hasRepeatPaths are refreshed here, so a value map set before initPaths is
    // picked up.
    this.hasValueMap = (pathValues != null && pathValues.size() > 0);
    this.hasRepeatPaths = (repeatPaths != null && repeatPaths.size() > 0);
  }

/*
** Configures the parser settings appropriately for our use.
**
** Returns nothing.
**
*/
  private void configureParser()
  {
    parser.setValidate(false);
    parser.setConfig("CacheContent=False");
    parser.setConfig("TrackNameStackIndexes=True");
    // The end callback runs before the parser pops its stack, so endElement can still read the
    // name and index at the closing depth.
    parser.setConfig("FireEndElementBeforeStackUpdate=True");
    parser.setConfig("Charset=" + charset);
    parser.setConfig("InputFormat=" + inputFormat);
    parser.setConfig("FireEventsOnBrackets=True");
  }

/*
** Allow the same instance to be reused with new content.
*/
  public void reset()
  {
    parser.reset();   
    this.configureParser();
  }

/*
** Parses the supplied text and loads the parse tree.  Paths must be
** set prior to calling this method.
**
** string p_text -> The input text.
**
** Returns nothing.
**
*/
  public void parseInput(String p_text) throws ConversionException
  {
    this.checkState();

    parser.setInput(p_text);

    // The expected-markup check runs after setInput but before any parsing, so content that is not
    // JSON is rejected without firing any events.
    if (this.expectedMarkup != null && this.expectedMarkup.indexOf("json") < 0)
    {
      throw ErrorFactory.create("500", "Invalid JSON markup. Expected json, but instead found [{0}].", new Object[] {this.expectedMarkup});
    }

    try
    {
      parser.parse();
    }
    catch (Exception ex)
    {
      // Parser errors that mention invalid JSON are rethrown with a clearer message; all others
      // are wrapped with their message only.
      if (ByteCodec.messageOf(ex).indexOf("Invalid JSON") > -1)
      {
        throw ErrorFactory.create("500", "{0} Expected json, but could not parse the response.", new Object[] {ByteCodec.messageOf(ex)});
      }
      else
      {
        throw new ConversionException("500", ByteCodec.messageOf(ex));
      }
    }
  }

/*
** Feeds the supplied text to the parser.
**
** char[] p_text -> The text content of the parse request.
** int p_offset -> The offset into the text content.
** int p_len -> The number of characters to process.
**
** Returns nothing.
**
*/
  public void feed(char[] p_text, int p_offset, int p_len) throws ConversionException
  {
    this.checkState();

    try
    {
      parser.parseChunk(p_text, p_offset, p_len);
    }
    catch(Exception ex)
    {
      if (ByteCodec.messageOf(ex).indexOf("Invalid JSON") > -1)
      {
        throw ErrorFactory.create("500", "{0} Expected json, but could not parse the response.", new Object[] {ByteCodec.messageOf(ex)});
      }
      else
      {
        throw new ConversionException("500", ByteCodec.messageOf(ex));
      }
    }
  }

/*
** Call this to complete the record processing.
**
** Returns nothing.
**
*/
  public void finish() throws ConversionException
  {
    // Clearing the path state before checkState means any row that is still open is not flushed
    // here.
    this.pathState.reset();
    this.checkState();
  }

/*
** Flattening is not supported by this class; use JsonStreamFlatten.
**
** Always throws.
**
*/
  public Hashtable<String, String> flatten() throws ConversionException
  {
    throw new ConversionException("JsonStream", "Use JsonStreamFlatten for flattening functionality.");
  }

/*
** Sets the consumer that will handle the row set.
**
** JsonConsumer p_consumer -> The consumer to be notified.
**
** Returns nothing.
**
*/
  public void setConsumer(JsonConsumer p_consumer)
  {
    consumer = p_consumer;
  }

/*
** Sets the value map to be used with this instance.
**
** Hashtable p_hashtable -> The value map.
**
** Returns nothing.
**
*/  
  public void setValueMap(Hashtable p_hashtable) throws ConversionException
  {
    pathValues = this.normalizeMap(p_hashtable, mapOptions);
    hasValueMap = (p_hashtable != null && p_hashtable.size() > 0);
  }

/*
** Determines if the content of the paths should be written.  If false then
** only process the keyPath and/or repeating arrays defined in the keyPath or
** valueMap.  This is fastest but does not allow general node access outside
** of the value map.
**
** boolean p_emitContent -> True if to process the content.
**
** Returns nothing.
**
*/
  public void setEmitContent(boolean p_emitContent)
  {
    emitContent = p_emitContent;
  }

/*
** Sets whether or not the whitespace in value nodes is preserved.
**
** boolean p_preserve -> Whether to preserve the whitespace or not.
**
** Returns nothing.
**
*/
  public void setPreserveWhitespace(boolean p_preserve)
  {
    pathState.setPreserveWhitespace(p_preserve);
  }

/*
** Sets the depth limit to the value specified.
**
** int p_limit -> The depth limit.
**
** Returns nothing.
**
*/
  public void setDepthLimit(int p_limit)
  {
    pathState.setDepthLimit(p_limit);
  }

/*
** Sets the separator character used to delimit the elements.
**
** char p_separator -> The separator character.
**
** Returns nothing.
**
*/
  public void setSeparator(char p_separator)
  {
    pathState.setSeparator(p_separator);
  }

/*
** Sets the path prefix used for system elements.
**
** string p_prefix -> The prefix.
**
** Returns nothing.
**
*/
  public void setPathPrefix(String p_prefix)
  {
    pathState.setPrefix(p_prefix);
  }

/*
** Sets the name mapping hashtable.
**
** Hashtable p_nameMap -> The name mapping.
**
** Returns nothing.
**
*/
  public void setNameMap(Hashtable p_nameMap) throws ConversionException
  {
    nameElementMap = this.normalizeMap(p_nameMap, mapOptions);
    hasNameMap = (p_nameMap != null && p_nameMap.size() > 0);
  }

/*
** Setting to true allows repeat paths to be created on the flattened objects
** as the elements are serialized.
**
** boolean p_repeat -> True is repeating should be done, False is not.
**
** Returns nothing.
**
*/
  public void setRepeatPaths(boolean p_repeat)
  {
    repeatPathEnabled = p_repeat;
  }

/*
** Sets the input document format.
**
** string p_format -> The input format.
**
** Returns nothing.
**
*/
  public void setInputFormat(String p_format)
  {
    if (p_format.equalsIgnoreCase("ldjson") ||
        p_format.equalsIgnoreCase("ndjson") ||
        p_format.equalsIgnoreCase("jsonl") ||
        p_format.equalsIgnoreCase("jsonlines"))
    {
      inputFormat = jsonLinesFormat;
    }
    else
    {
      inputFormat = jsonFormat;
    }
  }

/*
** Sets the key ID format for JsonStream output writing.
**
** string p_format -> The key format string.
**
** Returns nothing.
**
*/
  public void setKeyFormat(String p_format)
  {
    if (ByteCodec.isNullOrEmpty(p_format))
    {
      keyFormat = "{0}";
    }
    else
    {
      keyFormat = p_format;
    }
  }

/*
** Sets the key path for JsonStream output writing only.
**
** string p_path -> The key path string.
**
** Returns nothing.
**
*/
  public void setKeyPath(String p_path)
  {
    keyPath = this.normalizePath(p_path);
  }

/*
** Setting to true allows the contents of the document to be passed
** back as a simple string without JSON related escaped characters.
**
** boolean p_isRaw -> True to keep the inner text raw, False to do escaping.
**
** Returns nothing.
**
*/
  public void setRawText(boolean p_isRaw)
  {
    rawText = p_isRaw;
  }

/*
** Sets the default values to be used for specified columns.
**
** HashMap p_defaults -> The map of default values.
**
** Returns nothing.
**
*/
  public void setDefaults(HashMap p_defaults)
  {
    pathState.setDefaults(p_defaults);
  }

/*
** Set the index map for values where the path index needs
** to be offset by a value.
**
** Hashtable p_indexes -> The hashtable of indexes.
**
** Returns nothing.
**
*/
  public void setIndexMap(Hashtable<String, Integer> p_indexes)
  {
    pathState.setIndexMap(p_indexes);
  }

  public void setExpectedMarkup(String p_expected)
  {
    expectedMarkup = p_expected;
  }

  public void setEventListener(JsonListener p_listener)
  {
    eventListener = p_listener;
  }

  @Override
  public void onValue(String p_name)
  {
    // Errors from the callbacks are stored in the error field rather than thrown, and every later
    // callback returns early once one is set.
    if (error != null)
    {
      return;
    }
    
    try
    {
      // Token type 5 gives a null value and token type 2 is unescaped unless rawText is set. All
      // other types are kept as text.
      if (parser.getTokenType() == 5)
      {
        currentValue = null;
      }
      else if (parser.getTokenType() == 2)
      {
        if (rawText)
        {
          currentValue = p_name;
        }
        else
        {
          currentValue = ByteCodec.unescape(p_name, true);
        }
      }
      else
      {
        currentValue = p_name;
      } 
    
      // Any value inside an array means the array is not empty.
      pendingArray = false;
    }
    catch (Exception e)
    {
      error = e;
    }
  }  

  @Override
  public void startElement(String p_text)
  {
    if (error != null)
    {
      return;
    }
    
    pendingArray = false;

    try
    {
      // The stack doubles before the push that would overflow it, so depth + 1 is always a valid
      // index.
      if (depth == pathOffsets.length - 1)
      {
        this.growPathStack();
      }

      if (wildcardMode)
      {
        prefix = pathBuilder.toPath(currentPath) + "/*";
      }

      inObject = false;
      inArray = false;

      if (p_text.equals("{"))
      {
        inObject = true;
      }
      else if (p_text.equals("["))
      {
        inArray = true;
        // Opening an array sets pendingArray. If no value or element arrives before the close,
        // endElement writes an empty value so the path still appears.
        pendingArray = true; //To support empty arrays.
      }
      else
      {
        // A named element adds "/name" to the path; brackets leave the path as it is.
        this.pushPath("/", p_text);
      }

      if (inObject || inArray)
      {
        String stringPart = pathBuilder.toPath(currentPath);
        String repeat = null;

        //Check for array repeat paths.
        if (hasRepeatPaths)
        {
          repeat = this.resolveRepeatPath(stringPart);
        }

        if (hasRepeatPaths && !ByteCodec.isNullOrEmpty(repeat))
        {
          // Entering a new repeat path first flushes any completed rows, then opens the repeat
          // path and resets currentPath to it.
          if (!pathState.getPath().equals(repeat))
          {
            if (!pathState.isOpen())
            {
              this.flushPending();
            }

            if (repeatPathEnabled && !pathState.getPath().equals(repeat))
            {
              pathState.push(repeat);
              this.pathState.putMapped(repeat + "[_repeatpath]", "_repeatpath", repeat);
            }
            else
            {
              pathState.push(repeat);
            }

            currentPath.setLength(0);
            currentPath.append(repeat);

            // The segment offsets are rebuilt from the slash positions in the repeat path. For
            // example, "/a/b" gives offsets 0 and 2 at depths 0 and 1.
            depth = -1;
            int index = -1;
            do
            {
              index++;
              index = repeat.indexOf('/', index);

              if (index >= 0)
              {
                depth ++;
                pathOffsets[depth] = index;
              }
            }
            while(index >= 0);
            
            if (hasNameMap && nameElementMap.containsKey(repeat))
            {
              // The element name is read two levels above the current parser depth.
              pathState.putMapped(repeat + "[nameElement]", 
                (String)nameElementMap.get(repeat), parser.getNameAt(parser.getDepth() - 2));
            }              
          }
        }
        else if (rootPaths.contains(stringPart))
        {
          if (!pathState.isOpen())
          {
            this.flushPending();
          }

          if (repeatPathEnabled && !pathState.getPath().equals(stringPart))
          {
            pathState.push(stringPart);
            this.pathState.putMapped(stringPart + "[_repeatpath]", "_repeatpath", stringPart);
          }
          else
          {
            pathState.push(stringPart);
          }

          if (hasNameMap && nameElementMap.containsKey(stringPart))
          {
            pathState.putMapped(stringPart, (String)nameElementMap.get(stringPart), p_text);
          }                    
        }
      }

      if (eventListener != null)
      {
        eventListener.onStart(currentPath);
      }
      
      currentValue = null;
    }
    catch (Exception e)
    {
      error = e;
    }    
  }

  @Override
  public void endElement(String p_name)
  {
    if (error != null)
    {
      return;
    }
    
    if (eventListener != null)
    {
      eventListener.onEnd(currentPath, currentValue);
    }    

    boolean isArray = false;
    // index is the parser depth of the closing token; 0 is the document root.
    int index = parser.getDepth() - 1;

    // This branch handles the close of a scalar value. The brackets and the root take the
    // structural path below.
    if (!p_name.equals("}") && !p_name.equals("]") && index != 0)
    {
      if (ByteCodec.isNullOrEmpty(p_name))
      {
        isArray = true;
      }

      // A named node of token type 0 or 1 has no scalar value to write, so only its path segment
      // is removed.
      if (!isArray && (parser.getTokenType() == 1 || 
        parser.getTokenType() == 0))
      {
        this.popPath();
        return;
      }

      //For cases where a simple array value is processed.
      if (isArray && currentPath.length() == pathState.getPath().length() &&
        !isArrayLevel(parser, index))
      {         
        // For a simple array, every item after the first pops the previous item's row before it
        // opens its own at the same path.
        if (parser.getIndexAt(index) > 0)
        {
          pathState.pop();
        }

        pathState.push(pathBuilder.toPath(currentPath));
      }

      try
      {
    	writeValue(p_name);
      }
      catch (Exception e)
      {
    	error = e;    	
      }
      
      currentValue = null;

      // Inside an array the item never pushed a path segment, so there is nothing to pop.
      if (!isArray || !parser.getNameAt(index).equals("["))
      {
        this.popPath();
      }
      
      return;
    }

    if (pendingArray)
    {
      // An empty array is written as an empty value unless the open row is already at this path at
      // item level.
      if (!this.pathEquals(currentPath, pathState.getPath()) ||
        this.isArrayLevel(parser, index))
      {
    	try
    	{
    	  writeValue("");
    	}
        catch (Exception e)
        {
          error = e;
        }    	  
      }

      pendingArray = false;
    }

    //When processing simple arrays the path must be closed.
    if (pathState.isOpen() && this.pathEquals(currentPath, pathState.getPath()))
    {
      if (p_name.equals("}") || !this.isItemLevel(parser, index))
      {
    	try
    	{
          pathState.pop();
    	}
        catch (Exception e)
        {
          error = e;
        }    	  
      }
    }

    // Closing the root pops any open path, flushes the remaining rows and removes the root
    // segment.
    if (index == 0)
    {
      try
      {
    	if (pathState.isOpen())
    	{
          pathState.pop();
    	}
  
        this.flushPending();
        this.popPath();      
      }
      catch (Exception e)
      {
        error = e;
      }
    }
  }

  @Override
  public void onStatus(int p_level, String p_message)
  {
	
  }
  
  @Override
  public void onInputStart(String p_input)
  {
	  
  }

  @Override
  public void onInputEnd(String p_input)
  {
	  
  }

  public void onCompleted()
  {
	  
  }

  public void onStarted()
  {
	  
  }  

/*
** Writes the value to the appropriate column path.
**
** string p_name -> The value name to write.
**
** Returns nothing.
**
*/
  protected void writeValue(String p_name) throws ConversionException
  {
    this.handleValue(p_name, false);
  }

/*
** Writes the value to the appropriate column path.
**
** string p_name -> The value name to write.
** boolean p_ignoreMap -> True to not use the map.
**
** Returns nothing.
**
*/
  protected void handleValue(String p_name, boolean p_ignoreMap) throws ConversionException
  {
    String stringPart = pathBuilder.toPath(currentPath);

    //Retrieve the key from the Json stream if so desired.
    if (!pageFired && !ByteCodec.isNullOrEmpty(keyPath) && keyPath.equals(stringPart))
    {
      keyValue = currentValue;
    }

    if (hasValueMap && pathValues.containsKey(stringPart))
    {
      pathState.putMapped(stringPart, (String)pathValues.get(stringPart), currentValue);
    }
    else if (hasNameMap && pathState.getPath().endsWith("/" + arrayToken) && 
      nameElementMap.containsKey(pathState.getPath() + "/" + arrayToken))
    {
      String elementPath = pathState.getPath() + "/" + arrayToken;
      boolean popRepeat = false;

      if (hasRepeatPaths && repeatPaths.contains(elementPath))
      {
        pathState.push(elementPath);
        popRepeat = true;
      }

      pathState.putMapped(elementPath + "[nameElement]", (String)nameElementMap.get(elementPath), p_name);

      // The value lookup only runs when a value map is set.
      if (pathValues != null && pathValues.containsKey(elementPath))
      {
        pathState.putMapped(elementPath, (String)pathValues.get(elementPath), currentValue);
      }

      if (popRepeat)
      {
        pathState.pop();
      }
    }
    else
    {
      // Unmapped values are kept only when emitContent is on and a row path is open.
      if (emitContent && !p_ignoreMap && pathState.isOpen())
      {
        pathState.put(stringPart, currentValue);
      }
    }
  }

/*
** Pushes the path name onto the segmented path, the leading slash is implied.
**
** string p_name -> The path name.
**
** Returns nothing.
**
*/
  protected void pushName(String p_name)
  {
    depth++;
    pathOffsets[depth] = currentPath.length();
    currentPath.append(p_name);
  }

/*
** Pushes the postfix path name onto the segmented path.
**
** string p_prefix -> The path prefix.
** string p_postfix -> The path postfix.
**
** Returns nothing.
**
*/
  protected void pushPath(String p_prefix, String p_postfix)
  {
    depth++;
    pathOffsets[depth] = currentPath.length();
    currentPath.append(p_prefix).append(p_postfix);
  }

/*
** Removes the last entry off the stack paths.
**
** Returns nothing.
**
*/
  protected void popPath()
  {
    currentPath.setLength(pathOffsets[depth]);
    depth--;
  }

/*
** Compares the string to the current path.
**
** StringBuilder p_path -> The current path.
** string p_compare -> The string compare value.
**
** Returns True on an exact match.
**
*/
  protected boolean pathEquals(StringBuilder p_path, String p_compare)
  {
    // The comparison runs backwards because paths that differ usually differ at the end.
    if (p_path.length() != p_compare.length())
    {
      return false;
    }

    for (int i = p_compare.length() - 1; i >= 0; i--)
    {
      if (p_path.charAt(i) != p_compare.charAt(i))
      {
        return false;
      }
    }

    return true;
  }

/*
** Invoked when a row is ready to be processed.
**
** Returns nothing.
**
*/
  protected void flushPending() throws ConversionException
  {
    // The loop drains every completed row. Each one opens the page first, if a key is set, and
    // then goes to the consumer or, when there is none, to the flow.
    while (pathState.hasRow())
    {
      this.ensurePage();
      RowMetadata meta = flow.createRow();
      meta.setNewRow(true);
      meta.setColumns(pathState.getRowColumns());
      meta.setValues(pathState.getRowValues());

      if (consumer == null)
      {
        flow.submitRow();
      }
      else
      {
        consumer.consume(flow);
      }         
    }
  }

/*
** Triggers the page building event for the current key value if present. 
**
** Returns nothing. 
**
*/
  protected void ensurePage() throws ConversionException
  {
    // A page starts at most once per reader, and only when a non-empty key was captured.
    if (!pageFired && !ByteCodec.isNullOrEmpty(keyValue))
    {
      PageProvider provider = (PageProvider)flow.getService("PAGEPROVIDER");      
      provider.startPage(ByteCodec.formatSingle(keyFormat, keyValue));
      pageFired = true;
    }

    return;
  }

/*
** Increases the size of the internal stack paths used for state tracking.
**
** Returns nothing.
**
*/
  private void growPathStack()
  {
    int[] newOffsets = new int[pathOffsets.length * 2];

    for (int i = 0; i <= depth; i++)
    {
      newOffsets[i] = pathOffsets[i];
    }

    pathOffsets = newOffsets;
  }

/*
** Returns the path that matches the one from the repeat path list.  This is
** the base repeat path.
**
** string p_path -> The path to resolve.
**
** Returns the actual matched repeat path.
**
*/
  private String resolveRepeatPath(String p_path) throws Exception
  {
    // Results are cached per concrete path; paths that match nothing are not cached and are
    // searched again each time.
    if (repeatPathCache.containsKey(p_path))
    {
      return (String)repeatPathCache.get(p_path);
    }
    else
    {
      for (int i = 0; i < repeatPaths.size(); i++)
      {
        //First look for simple matches between the paths.
        if (ByteCodec.pathMatches(repeatPaths.get(i), p_path))
        {
          //Then if the path ends with a trigger keyword, the depth must match.
          if (!repeatPaths.get(i).endsWith(arrayToken) ||
            this.sameDepth(p_path, repeatPaths.get(i)))
          {
            repeatPathCache.put(p_path, repeatPaths.get(i));
            return repeatPaths.get(i);
          }
        }
      }
    }

    return null;
  }
  
/*
** Called to compare the slash counts of two different paths to
** see if they are at the same depth.
**
** string p_path1 -> The first path.
** string p_path2 -> The second path.
**
** Returns true if they are the same depth.
**
*/
    private boolean sameDepth(String p_path1, String p_path2) throws ConversionException
    {
      // The counts start at -1 so that each one is the number of slashes minus one. Only equality
      // matters.
      int count1 = -1;
      int count2 = -1;
      
      for (int i = 0; i < p_path1.length(); i++)
      {
        if (p_path1.charAt(i) == '/')
        {
          count1 ++;
        }
      }
      
      for (int i = 0; i < p_path2.length(); i++)
      {
        if (p_path2.charAt(i) == '/')
        {
          count2 ++;
        }
      }
      
      return count1 == count2;
    }
}
