/*
 * Holds the options for one connection. They are filled in only by fromProperties, which reads
 * each named property from a ConnectionContext and converts it with Strings helpers. Each numeric
 * or boolean conversion sits in an empty catch, so a field initializer is the value kept when that
 * conversion throws. Properties are read in a fixed order because RowScanDepth feeds both the
 * ColumnSizeDetect fallback and the TypeDetectionScheme parse. ReplyTimeout is written into a
 * static field of ServerChannel rather than into this object.
 */
package TaldaDex;

final class ConnectionSettings
{
	/**
	 * Gets no conversion, only whatever getProperty returns for "server", which may be null.
	 */
	public String host;
	public int port = 27017;
	public boolean useSsl = false;
	public int timeout = 30;
	/**
	 * These SSL fields are package-private, unlike the public fields around them. They are
	 * assigned straight from the SSLClientCert* and SSLServerCert properties.
	 */
	String sslClientCertType;
	String sslClientCertPath;
	String sslClientCertPassword;
	String sslClientCertSubject;
	String sslServerCert;
	
	public String firewallServer;
	/**
	 * Has no initializer, so if the FirewallPort conversion throws it stays 0, not the -1 fallback
	 * passed to toInt.
	 */
	public int firewallPort;
	public String firewallUser;
	public String firewallPassword;
	public String firewallType;
	
	public String user;
	public String password;
	public String authMechanism;
	public String authDatabase;
	public String kerberosKdc;
	public String kerberosRealm;
	public String kerberosSpn;
	public String database;
	public boolean slaveOk = false;
	public boolean noCursorTimeout = false;
	public String readPreference;

	public boolean strictMode = true;
	public boolean generateId = false;
	public boolean flattenObjects = false;
	public String flattenArrays = "-1";
	public String periodsSeparator = ".";
	public boolean continueOnError = true;
	public boolean singleRemove = false;
	/**
	 * fromProperties passes true as the fallback here. This false survives only when that
	 * conversion throws.
	 */
	public boolean multiUpdate = false;
	public boolean upsert = false;

	public boolean columnSizeDetect = false;
	public String attrNameDelimiter = "_";
	public int rowScanDepth = 100;
	/**
	 * Null until fromProperties parses it together with the scan depth.
	 */
	public TypeDetectionScheme typeDetectionScheme;
	public ReadMode readMode = ReadMode.DEFAULT;
	public int pageSize = 4096;
	public String logfile;
	public int verbosity = 0;
	public String maxLogFileSize;
	public boolean useCount = true;
	public boolean useFindApi = false;
	public boolean allowDiskUse = false;
	public boolean serializeDateTimeAsUnixTs = false;
	public ObjectIdFormat objectIdFormat = ObjectIdFormat.IMPLICIT;
	
	//////////////////////////////////////////////////////////////////////////
	// DSNs
	//////////////////////////////////////////////////////////////////////////
	private static final String AUTH_DATABASE_KEY = "authdatabase";
	/**
	 * Property names looked up by fromProperties, passed to getProperty exactly as spelled, with
	 * their mixed casing.
	 */
	private static final String AUTH_MECHANISM_KEY = "authmechanism";	
	private static final String SLAVE_OK_KEY = "slaveok";
	private static final String NO_CURSOR_TIMEOUT_KEY = "NoCursorTimeout";
	private static final String READ_PREFERENCE_KEY = "readpreference";
	private static final String STRICT_MODE_KEY = "strictmode";
	private static final String GENERATE_ID_KEY = "generateid";
	private static final String CONTINUE_ON_ERROR_KEY = "continueonerror";
	private static final String SINGLE_REMOVE_KEY = "singleremove";
	private static final String MULTI_UPDATE_KEY = "multiupdate";
	private static final String UPSERT_KEY = "upsert";
	private static final String ATTR_NAME_DELIMITER_KEY = "AttrNameDelimiter";
	private static final String ALLOW_DISK_USE_KEY = "AllowDiskUse";
	
	//////////////////////////////////////////////////////////////////////////
	// DSNs / Connection and Parser
	//////////////////////////////////////////////////////////////////////////	
	public static final String REPLICA_SET = "ReplicaSet";
	/**
	 * Public property names. fromProperties reads five of them: UseCount, ObjectIDFormat,
	 * ReplyTimeout, UseFindAPI and ColumnSizeDetect.
	 */
	public static final String USE_COUNT = "UseCount";
	public static final String OBJECT_ID_FORMAT = "ObjectIDFormat";
	public static final String REPLY_TIMEOUT = "ReplyTimeout";
	public static final String USE_FIND_API = "UseFindAPI";
	public static final String COLUMN_SIZE_DETECT = "ColumnSizeDetect";
	private static final String SERIALIZE_DATETIME_AS_UNIXTS_KEY = "serializedatetimeasunixts";

    public static final int VERSION_200 = 200;
	public static final int VERSION_300 = 300;
	public static final int VERSION_340 = 340;
	
	//////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////
	public static final String PERIOD = ".";
	public static final String UNDERSCORE = "_";
	public static final int OBJECT_ID_FORMAT_0 = 0;
	public static final int OBJECT_ID_FORMAT_1 = 1;
	public static final int OBJECT_ID_FORMAT_2 = 2;
	public static final int OBJECT_ID_FORMAT_3 = 3;

	// disallow construction, and parse settings from map of properties only.
	private ConnectionSettings() 
	{		
	}

	/**
	 * The only way to obtain an instance, since the constructor is private. Each field is assigned
	 * from one property lookup, and a bad value never escapes as an exception.
	 */
	static ConnectionSettings fromProperties(ConnectionContext context)
	{
		ConnectionSettings settings = new ConnectionSettings();		

		//////////////////////////////////////////////////////////////////////////
		// Global
		//////////////////////////////////////////////////////////////////////////
		
		settings.host = context.getProperty("server");
		// The second argument is the fallback handed to toInt. If the conversion throws, for
		// example on text that toInt rejects, the assignment is skipped and port keeps its
		// initializer, 27017.
		try { settings.port = Strings.toInt(context.getProperty("port"), 27017); } catch (Exception e) {}
		try { settings.timeout = Strings.toInt(context.getProperty("Timeout"), 30); } catch (Exception e) {}
		// The SSL fallback comes from DriverDefaults rather than a literal, so the result depends
		// on that shared configuration.
		try { settings.useSsl = Strings.toBoolean(context.getProperty("UseSSL"), DriverDefaults.defaults.getBoolean(ConfigKey.UseSSL)); } catch (Exception e) {}
		
		settings.sslClientCertType = context.getProperty("SSLClientCertType");
		settings.sslClientCertPath = context.getProperty("SSLClientCert");		
		settings.sslClientCertPassword = context.getProperty("SSLClientCertPassword");
		settings.sslClientCertSubject = context.getProperty("SSLClientCertSubject");
		// Kerberos fields fall back to an empty string, unlike the SSL and firewall strings, which
		// are stored as returned.
		settings.kerberosKdc = Strings.valueOrDefault(context.getProperty("KerberosKDC"), "");
		settings.kerberosRealm = Strings.valueOrDefault(context.getProperty("KerberosRealm"), "");
		settings.kerberosSpn = Strings.valueOrDefault(context.getProperty("kerberosspn"), "");		
		settings.sslServerCert = context.getProperty("SSLServerCert");
				
		settings.firewallServer = context.getProperty("FirewallServer");
		try { settings.firewallPort = Strings.toInt(context.getProperty("FirewallPort"), -1); } catch (Exception e) {}
		settings.firewallUser = context.getProperty("FirewallUser");
		settings.firewallPassword = context.getProperty("FirewallPassword");
		settings.firewallType = context.getProperty("FirewallType");
		
		settings.user = context.getProperty("user");
		settings.password = context.getProperty("password");
		
		try { settings.pageSize = Strings.toInt(context.getProperty("PageSize"), 4096); } catch (Exception e) {}
		settings.logfile = context.getProperty("Logfile");
		try { settings.verbosity = Strings.toInt(context.getProperty("Verbosity"), 0); } catch (Exception e) {}
		settings.maxLogFileSize = context.getProperty("maxlogfilesize");						

		//////////////////////////////////////////////////////////////////////////
		// Connection and Parser
		//////////////////////////////////////////////////////////////////////////
		settings.authDatabase = context.getProperty(AUTH_DATABASE_KEY);
		settings.authMechanism = context.getProperty(AUTH_MECHANISM_KEY);
		settings.database = context.getProperty("database");
		try { settings.slaveOk = Strings.toBoolean(context.getProperty(SLAVE_OK_KEY), false); } catch (Exception e) {}
		try { settings.noCursorTimeout = Strings.toBoolean(context.getProperty(NO_CURSOR_TIMEOUT_KEY), false); } catch (Exception e) {}
		settings.readPreference = context.getProperty(READ_PREFERENCE_KEY);
		try { settings.strictMode = Strings.toBoolean(context.getProperty(STRICT_MODE_KEY), true); } catch (Exception e) {}
		try { settings.generateId = Strings.toBoolean(context.getProperty(GENERATE_ID_KEY), false); } catch (Exception e) {}		
		
		try { settings.flattenObjects = Strings.toBoolean(context.getProperty("FlattenObjects"), false); } catch (Exception e) {}
		// The fallback here is "0", and this line is not wrapped in a catch, so the field's "-1"
		// initializer never survives.
		settings.flattenArrays = Strings.valueOrDefault(context.getProperty("FlattenArrays"), "0");
		settings.periodsSeparator = Strings.valueOrDefault(context.getProperty("PeriodsSeparator"), PERIOD);
		try { settings.continueOnError = Strings.toBoolean(context.getProperty(CONTINUE_ON_ERROR_KEY), true); } catch (Exception e) {}
		try { settings.singleRemove = Strings.toBoolean(context.getProperty(SINGLE_REMOVE_KEY), false); } catch (Exception e) {}
		try { settings.multiUpdate = Strings.toBoolean(context.getProperty(MULTI_UPDATE_KEY), true); } catch (Exception e) {}
		try { settings.upsert = Strings.toBoolean(context.getProperty(UPSERT_KEY), false); } catch (Exception e) {}		
		// Must run before the next two statements. ColumnSizeDetect falls back to true only when
		// the depth is -1, so RowScanDepth=-1 gives columnSizeDetect true unless that property
		// says otherwise. The scheme parse then receives the same depth.
		try { settings.rowScanDepth = Strings.toInt(context.getProperty("RowScanDepth"), 100); } catch (Exception e) {}		
		try { settings.columnSizeDetect = Strings.toBoolean(context.getProperty(COLUMN_SIZE_DETECT), (settings.rowScanDepth == -1)); } catch (Exception e) {}
		settings.typeDetectionScheme = TypeDetectionScheme.parse(context.getProperty("TypeDetectionScheme"), settings.rowScanDepth);
		try { settings.useCount = Strings.toBoolean(context.getProperty(USE_COUNT), true); } catch (Exception e) {}
		try { settings.useFindApi = Strings.toBoolean(context.getProperty(USE_FIND_API), false); } catch (Exception e) {}
        // Only a value that Strings.areEqual matches to "EXPLICIT" changes the format. Any other
        // value, or none, keeps IMPLICIT.
        if (Strings.areEqual("EXPLICIT", context.getProperty(OBJECT_ID_FORMAT))) {
			settings.objectIdFormat = ObjectIdFormat.EXPLICIT;
		}
		try { settings.serializeDateTimeAsUnixTs = Strings.toBoolean(context.getProperty(SERIALIZE_DATETIME_AS_UNIXTS_KEY), false); } catch (Exception e) {}
		// Writes a static field outside this object, so it applies to every reader of
		// ServerChannel.replyTimeoutMillis. The value is multiplied by 1000, so the fallback 60
		// becomes 60000, and a throwing conversion leaves the previous static value in place.
		try { ServerChannel.replyTimeoutMillis = Strings.toInt(context.getProperty(REPLY_TIMEOUT), 60) * 1000; } catch (Exception e) {}
		settings.attrNameDelimiter = Strings.valueOrDefault(context.getProperty(ATTR_NAME_DELIMITER_KEY), "_");
		try { settings.allowDiskUse = Strings.toBoolean(context.getProperty(ALLOW_DISK_USE_KEY), false); } catch (Exception e) {}
		
		return settings;
	}
}
