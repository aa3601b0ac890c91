/*
 * Holds one protocol connection built by a subclass-supplied factory and forwards option, mode,
 * timeout, limit and property calls to it, dropping each call while no connection exists. Log
 * settings given through setProperty are kept locally and only take effect when createLogger
 * builds a file logger, which connect then hands to the connection. Every log method prints to
 * stdout and also writes to that logger when one exists. touchEntry records per-key access times,
 * expireStaleEntries releases keys idle longer than cacheMinutes, and setCacheMinutes schedules a
 * repeating ExpiryTask over this client.
 */
package TaldaDex;

import java.util.Hashtable;

/**
 * Base class for clients that manage a protocol connection and logging.
 *  
 */
public abstract class AbstractLoggingClient
{
	/**
	 * product and protocol start empty and are passed to the factory in initProvider, which also
	 * names them in its error message; product also scopes setOptionForProduct.
	 */
	protected String product = "";	
    protected String protocol = "";
    
	protected boolean connected = false;
	
	protected String license;

	protected boolean runtimeKeyValid = false;
	
	/**
	 * Null until initProvider runs and reset to null by disconnect; the forwarding methods test
	 * it, so calls made before initProvider have no effect.
	 */
	private ProtocolConnection connection = null;
    /**
     * Created once per client with a back-reference to it, then handed to every connection
     * initProvider creates, so it outlives reconnections.
     */
    private ProtocolListener listener = new ProtocolListener(this);
    /**
     * -1 means no expiry timer is running; once positive, it is compared against whole elapsed
     * minutes in expireStaleEntries.
     */
    private int cacheMinutes = -1 ;
    /**
     * verbosity and logFormat are read only when createLogger builds a FileEventLogger.
     */
    private int verbosity = 1;
    private String logFile = null;
    private int logFormat = 0;    
    private EventLogger logger = null;
    private CleanupTimer cleanupTimer = null;
    /**
     * Maps entry key to its last touch time; the compound check-then-act steps below are wrapped
     * in explicit synchronized blocks, and Hashtable rejects null keys.
     */
    private Hashtable<String, java.util.Date> lastAccess = new Hashtable<String, java.util.Date>();
    
    /**
     * Matched case-insensitively by setProperty.
     */
    public static String verbosityKey = "Verbosity";
    public static String logFileKey = "LogFile";
    public static String logFormatKey = "LogFormat";
    public static String rtkKey = "RTK";
    
    protected AbstractLoggingClient(){
    	this.license = null;
    }

    public void setProduct(String product)
    {
    	this.product = product;
    }
    
    public void setProtocol(String protocol) throws ConversionException
    {
    	this.protocol = protocol;
    }


    public abstract String describe();

    /**
     * Runs the subclass's initialize first, then gives the current logger (null unless
     * createLogger built one) to the connection before starting it.
     */
    public void connect() throws Exception
    {
        initialize();
        
    	connection.setLogger(logger);
    	if (connection != null)
            connection.start();
    }

    /**
     * Each reference is cleared in a finally, so the field ends up null even when close or cancel
     * throws.
     */
    public void disconnect() throws Exception
    {
    	try{
            if (connection != null)
    			connection.close();
        }
    	finally{
    		connection = null;
    	}

      try{
          if (cleanupTimer != null)
              cleanupTimer.cancel();
      }
      finally{
          cleanupTimer = null;
      }


    }
    
    /**
     * Tests a connection string on a separate ConnectionBase from ConnectionManager, which is
     * always closed afterward; this client's own connection field is not touched.
     */
    public void validate(String connectionString) throws Exception
    {
      ConnectionBase connection = (ConnectionBase)ConnectionManager.getInstance().createConnection(getNamespace(), connectionString);
      try{
        connection.open();
        connection.connect();
      }
      catch (ConversionException connectionException)
      {
    	  // Error code 600 is ignored; any other error is rethrown.
    	  if( !Strings.isEqual("600", connectionException.getErrorCode()) ) {
    		  throw connectionException;  
    	  }
      }
      finally{
		// Close errors are swallowed so any exception from open or connect is the one the caller
		// sees.
		try{
			connection.close();
		}
		catch(Exception ignore){}
      }
    }

    public void setOption(String propertyName, String value) throws Exception
    {
        if (connection != null)
      	 	connection.setOption(propertyName, value);
    }

    public void setOptionForProduct(String propertyName, String value) throws Exception
    {
        if (connection != null){
      	 	connection.setOptionForProduct(propertyName, value,product);
        }
    }

    public void setOptionAll(String propertyName, String value) throws Exception
    {
        if (connection != null)
      	 	connection.setOptionWithFlags(propertyName, value, 255);
    }


    /**
     * Has effect only when the connection implements LevelLogger, and then logs the same message
     * once per LogLevel value.
     */
    public void logToAllLevels(String message) throws Exception
    {
      if( connection instanceof LevelLogger )
        for( LogLevel logLevel : LogLevel.values() )
          ((LevelLogger)connection).logAt((String) null,message,logLevel);
    }

    public void logEntry(int level, String name, String className, String methodName) throws Exception
    {
      if( connection!= null )
      {
        connection.logEntry(new LogEntry( level, name, className,methodName ));
      }
    }

    public void setAsync(boolean async) throws Exception
    {
        if (connection != null){
      	 	connection.setAsync(async );
        }
    }

    public void setMode(int mode) throws Exception
    {
        if (connection != null){
      	 	connection.setMode(mode);
        }
    }

    /**
     * For example, 30 seconds gives a 30000 ms read timeout, the fixed 1000 ms poll interval and
     * keep-alive on.
     */
    public void setTimeoutSeconds(int timeoutSeconds) throws Exception
    {
        int interval = 1000;
        int timeout = timeoutSeconds * 1000;
        if (connection != null){
      	 	connection.setReadTimeout(timeout);
            connection.setPollInterval(interval);
            connection.setKeepAlive(true);
        }
    }

    public void setLimit(int limit) throws Exception
    {
        if (connection != null)
            connection.setLimit(limit);
    }

    /**
     * The four local keys need an Integer (Verbosity, LogFormat) or a String (LogFile, RTK), or
     * the cast throws; any other key is forwarded as value.toString(). Changing log settings does
     * not affect an existing logger until createLogger runs again.
     */
    public void setProperty(String propertyName, Object value) throws Exception
    {
    	if (propertyName.equalsIgnoreCase(AbstractLoggingClient.verbosityKey)){
    		verbosity = (Integer)value;
    	}else if (propertyName.equalsIgnoreCase(AbstractLoggingClient.logFileKey)){
    		logFile = (String)value;
    	}else if (propertyName.equalsIgnoreCase(AbstractLoggingClient.logFormatKey)){
    		logFormat = (Integer)value;
    	}else if (propertyName.equalsIgnoreCase(AbstractLoggingClient.rtkKey)){
    	  license = (String)value;
    	}else{	    	     
	        if (connection != null){
	      	 	connection.setProperty(propertyName, (Object)value.toString());
	        }
    	}
    }

    /**
     * An existing timer is cancelled and the access table cleared before rescheduling, so old
     * timestamps don't carry over; min of zero or less leaves no timer. setCacheMinutes(10) starts
     * the task at once and repeats it every 5000 ms.
     */
    public void setCacheMinutes(int min){
      cacheMinutes = min;
      if (cleanupTimer != null){
        cleanupTimer.cancel();
        cleanupTimer = null;
        lastAccess.clear();
      }
      if (min > 0){
        cleanupTimer = new CleanupTimer();
        ExpiryTask task = new ExpiryTask(this);
        //0 to start immediately and execute every 5 seconds.
        cleanupTimer.schedule(task, 0, 5000);
      }
    }

    /**
     * A null or empty logFile sets logger to null, so log methods then write only to stdout; call
     * this before connect so the connection receives the logger.
     */
    public void createLogger(){
    	if (!Strings.isNullOrEmpty(logFile)){
    		logger = new FileEventLogger(logFile, verbosity, logFormat);
    	}else{
    		logger = null;
    	}
    }


  /**
   * Debug output goes to the logger at level 2, plain messages at level 0.
   */
  public void logDebug(String message)
  {
      if (logger != null){
          logger.log(2, "", message);
      }
      System.out.println(message);
  }

    public void logDebugWithArgs(String specificToUseClassName, int modeIn, String format, String[] fields)
    {
        String message = format;
        // The format string is used as-is when there are no fields.
        if (fields != null && fields.length > 0)
            message = Strings.format(format, (Object[])fields);
        if (logger != null){
            logger.log(2, specificToUseClassName, message);
        }
       System.out.println(message);
    }
	
	public void logMessage(String message)
	{
        if (logger != null){
            logger.log(0, "", message);
        }
       System.out.println(message);
	}

	public void logMessageWithArgs(String specificToUseClassName, int modeIn, String format, String[] fields)
    {
        String message = format;
        if (fields != null && fields.length > 0)
            message = Strings.format(format, (Object[])fields);
        if (logger != null){
            logger.log(0, specificToUseClassName, message);
        }
       System.out.println(message);
    }
	
	/**
	 * Each byte is printed in unpadded hex after a single leading space: {1, -1} gives " 0x1,
	 * 0xff", null gives " (N/A)", and an empty array gives " ".
	 */
	public static String bytesToHex(byte[] b)
	{
      StringBuilder result = new StringBuilder();
        if (b == null){
          result.append(" (N/A)");
        }else{
          StringBuilder sb = new StringBuilder();

          for (int i = 0; i < b.length; ++i)
          {
              byte value = b[i];
              if (i > 0){
                sb.append(", ");
              }
              sb.append(String.format("0x%x", value));
          }

          result.append(" ").append(sb.toString());
        }
        return result.toString();
  }  

    /**
     * Keys are copied under the lock so releaseEntry runs without holding it; each key is
     * rechecked because touchEntry may remove it in the meantime, and exceptions are swallowed per
     * key so one failure does not stop the rest.
     */
    void expireStaleEntries(){
      String[] keys;
      synchronized(lastAccess){
          keys = new String[lastAccess.size()];
          java.util.Enumeration en = lastAccess.keys();
          int i = 0;
          while(en.hasMoreElements()){
            keys[i++] = (String)en.nextElement();
          }
      }
      for (int i = 0; i < keys.length; i++){
        try{
          String key = keys[i];
          boolean shouldExpire = false; 
          synchronized(lastAccess){
              if (lastAccess.containsKey(key)){
                java.util.Date entryDate = lastAccess.get(key);
                // Integer division truncates, so 10 min 59 s counts as 10; with cacheMinutes 10 an
                // entry expires only once 11 whole minutes have passed.
                long diff = (new java.util.Date().getTime() - entryDate.getTime())/1000/60  ;
                shouldExpire = diff > cacheMinutes;
              }
          }
          if (shouldExpire){
            try{
              releaseEntry(key);
            }
            finally{
                // The key is removed in a finally, so it leaves the table even if releaseEntry
                // throws.
                try{
                    synchronized(lastAccess){
                        if (lastAccess.containsKey(key)){
                          lastAccess.remove(key);
                        }
                    }
                }
                catch(Exception e1){}
            }
          }
        }
        catch(Exception e){}
      }
    }

    /**
     * A key is timestamped only when the connection has that option; deleting, or a key the
     * connection lacks, removes it instead.
     */
    public void touchEntry(String key, boolean deleting) {
        synchronized (lastAccess) {
            if (deleting) {
                if (lastAccess.containsKey(key)) {
                    lastAccess.remove(key);
                }
            } else if (!isOptionSet(key)) {
                if (lastAccess.containsKey(key)) {
                    lastAccess.remove(key);
                }
            } else {
                java.util.Date curDate = new java.util.Date();
                lastAccess.put(key, curDate);
            }
        }
    }

    protected void setRaw(String key, String value) throws Exception {
        if (connection != null){
            connection.setRaw(key, value);
        }
    }


    //--------------------------------------------------------------------------
    // Protected Methods
    //--------------------------------------------------------------------------
    protected abstract void initialize() throws Exception;
    protected abstract String getNamespace();
    protected abstract ResourceFactory createProvider();


    /**
     * Closes any existing connection before asking the factory for a new one; a null result
     * becomes a formatted error naming protocol and product.
     */
    public void initProvider() throws ConversionException {
        if (connection != null)
          connection.close();
        connection = createProvider().create(product,protocol,listener);
        if (connection == null){
        	throw RemotingMessages.formatError("", RemotingMessages.format("The {0} protocol is not supported in this version of {1}.", new Object[] { protocol,product }), new Object[0]);
        }
        connection.setListener(listener);
    }



    //--------------------------------------------------------------------------
    // Private Methods
    //--------------------------------------------------------------------------
    private boolean isOptionSet(String propertyName){
      // With no connection every key counts as unset, so touchEntry drops it.
      if (connection != null)
        return connection.hasOption(propertyName);
      else
        return false;
    }

    /**
     * Does nothing without a connection, yet expireStaleEntries still removes the key.
     */
    private void releaseEntry(String key) throws Exception{
        if (connection != null)
            connection.release(key);
    }


}
