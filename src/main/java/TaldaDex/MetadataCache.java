/*
 * Wraps a DriverConnection so that catalog, schema, table, view, procedure, column, index and
 * procedure-parameter lookups are answered from a SharedMetadataCache kept in a static map, and
 * the wrapped connection is asked only on a miss. Each lookup either goes straight to the delegate
 * when caching is off for its type, or runs a double-checked read: an unlocked cache read, a
 * re-read under a per-entry read lock, then the delegate call and a store under the write lock.
 * Stores also record completeness marks on the enclosing catalog, schema or table level. The cache
 * key is settled in the constructor, can be moved with updateCacheKey, and releaseCache gives up
 * this instance's reference. Lifecycle and transaction calls pass straight to the delegate.
 */
package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Caching decorator over another DriverConnection. Results go into a SharedMetadataCache that is
 * shared by every instance resolving to the same cache key, and reference counts track how many
 * instances use each entry. With no delegate, every query returns an empty array and nothing is
 * cached.
 */
public class MetadataCache implements ExtendedMetadataProvider {
	/**
	 * Kinds of metadata, used to pick a property in isCacheEnabled and passed to the shared
	 * cache's locks, completeness marks, markCached and clear.
	 */
	public enum MetadataType {
		Catalogs,
		Schemas,
		Tables,
		Views,
		Procedures,
		Columns,
		Indexes,
		SpParameters;
	};

	/**
	 * Recorded per cached level; for example getTables records Full for a null table name and
	 * Partial for a named one.
	 */
	public enum Completeness {
		Empty,
		Partial,
		Full
	}

	/**
	 * Per-type switches filled once by buildFlags in the constructor; a false flag sends that
	 * lookup straight to the delegate, so property changes after construction have no effect on
	 * this instance.
	 */
	class CacheFlags {
		public boolean catalogs;
		public boolean schemas;
		public boolean tables;
		public boolean views;
		public boolean procedures;
		public boolean columns;
		public boolean indexes;
		public boolean procedureParameters;
	}

	/**
	 * When true, each delegate call made by a lookup is traced to standard output.
	 */
	private static boolean debug = false;
	/**
	 * Static map from cache key to the SharedMetadataCache used by every instance with that key;
	 * all key checks and inserts that must agree are made while holding this map as a lock.
	 */
	private static Hashtable<String, SharedMetadataCache> sharedCaches = new Hashtable<String, SharedMetadataCache>();
	/**
	 * Set by resolveCacheKey and changed by updateCacheKey; names this instance's entry in
	 * sharedCaches.
	 */
	protected String cacheKey;
	protected BaseConnection properties;
	private DriverConnection delegate;
	private CacheFlags flags;
	/**
	 * Lifetime in seconds handed to each SharedMetadataCache this instance creates; 3600 unless
	 * the schemacacheduration property gives another number.
	 */
	private int durationSeconds;

	// Constructors
	public MetadataCache(ConnectionContext propertySet, DriverConnection databaseMetaData) {

		delegate = databaseMetaData;
		properties = (BaseConnection) propertySet;

		// properties must be assigned first, because buildFlags, getCacheDuration and
		// resolveCacheKey all read it.
		flags = buildFlags(properties);
		durationSeconds = getCacheDuration(60 * 60);
		cacheKey = resolveCacheKey();

		// Adds a reference only to an entry that already exists; when none does, getCache creates
		// one on the first cached lookup.
		synchronized (sharedCaches) {
			if (sharedCaches.containsKey(cacheKey) == true) {
				SharedMetadataCache superCache = (SharedMetadataCache) sharedCaches.get(cacheKey);
				superCache.addReference();
			}
		}
	}

	public static void clearSharedCaches() {
		synchronized (sharedCaches) {
			// Swaps in a new empty map instead of clearing the old one, so the next getCache call
			// of any instance builds a fresh entry, while callers still holding an old
			// SharedMetadataCache keep using it.
			sharedCaches = new Hashtable<String, SharedMetadataCache>();
		}
	}

	// Standard getCache method
	protected SharedMetadataCache getCache() {
		SharedMetadataCache cache = null;

		// Calls resolveCacheKey, which fills the cacheKey field if it is still empty; this local
		// copy only shadows that field.
		String cacheKey = resolveCacheKey();
		// Fast path without the map lock; on a miss, the check is repeated under the lock so two
		// threads cannot each insert their own entry for one key.
		cache = sharedCaches.get(cacheKey);
		if (cache == null) {
			synchronized (sharedCaches) {
				if (sharedCaches.containsKey(cacheKey) == true) {
					cache = (SharedMetadataCache) sharedCaches.get(cacheKey);
				} else {
					cache = new SharedMetadataCache(properties.getCatalog(), properties.getSchema(), durationSeconds);
					sharedCaches.put(cacheKey, cache);
				}
			}
		}

		return cache;
	}

	private static boolean isCacheEnabled(MetadataType metadataType, BaseConnection props) {
		switch (metadataType) {
			case Catalogs:
			case Schemas:
				// A connection property of the listed name decides first; when it is absent, the
				// matching ConfigKey option is used, and that option defaults to true. Catalogs
				// share the schema switch and Views share the table switch.
				return props.getBooleanProperty("cachemetadataschema", props.getOptionBoolean(ConfigKey.CacheMetadataSchemas, true));
			case Tables:
			case Views:
				return props.getBooleanProperty("cachemetadatatable", props.getOptionBoolean(ConfigKey.CacheMetadataTables, true));
			case Columns:
				return props.getBooleanProperty("cachemetadatatablecolumns", props.getOptionBoolean(ConfigKey.CacheMetadataTableColumns, true));
			case Procedures:
				return props.getBooleanProperty("cachemetadataprocedures", props.getOptionBoolean(ConfigKey.CacheMetadataProcedures, true));
			case SpParameters:
				return props.getBooleanProperty("cachemetadataprocedureparameters", props.getOptionBoolean(ConfigKey.CacheMetadataProcedureParameters, true));
			case Indexes:
				return props.getBooleanProperty("cachemetadataindex", props.getOptionBoolean(ConfigKey.CacheMetadataIndex, true));
		}

		return false;
	}

	@Override
	public DialectFactory getDialectFactory() {
		return properties.getDialectFactory();
	}

	@Override
	public DriverConnection getNext() throws Exception {
		return delegate;
	}

	@Override
	public int getStatus() throws Exception {
		// Reports 0 when there is no delegate.
		int value = 0;
		if (delegate != null) {
			value = delegate.getStatus();
		}
		return value;
	}

	@Override
	public boolean isActive() throws Exception {
		boolean value = false;
		if (delegate != null) {
			value = delegate.isActive();
		}
		return value;
	}

	@Override
	public String[] getCatalogs() throws Exception {
		String[] names = null;

		// No delegate gives an empty array that is not stored.
		if (delegate == null) {
			names = new String[0];
		} else if (flags.catalogs == false) {
			if (debug) {
				System.out.println("MetadataQuery: calling next getCatalogs");
			}
			names = delegate.getCatalogs();
		} else {
			SharedMetadataCache cache = getCache();
			// Expiry is checked before every read, so an entry older than durationSeconds is not
			// served.
			cache.checkExpiration();
			names = cache.getCatalogs();
			if (names == null) {
				// Only callers asking for the same entry wait here; the re-read lets the first one
				// fill the cache while the rest reuse its result instead of each querying the
				// delegate.
				synchronized (cache.getReadLock(MetadataType.Catalogs, null, null, null)) {
					names = cache.getCatalogs();
					if (names == null) {
						if (debug) {
							System.out.println("MetadataQuery: calling next getCatalogs");
						}
						names = delegate.getCatalogs();
						// Storing the names and the Full mark under the write lock means a reader
						// can see the mark only after the names are present.
						synchronized (cache.getWriteLock(MetadataType.Catalogs, null, null, null)) {
							cache.putCatalogs(names);
							cache.setCompleteness(MetadataType.Catalogs, null, null, MetadataCache.Completeness.Full);
						}
					}
				}
			}
		}

		return names;
	}

	@Override
	public NamedValues[] getSchemas(String catalog) throws Exception {
		NamedValues[] names = null;

		if (delegate == null) {
			names = new NamedValues[0];
		} else if (flags.schemas == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getSchemas({0})", new String[] { catalog }));
			}
			names = delegate.getSchemas(catalog);
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			names = cache.getSchemas(catalog);
			if (names == null) {
				synchronized (cache.getReadLock(MetadataType.Schemas, catalog, null, null)) {
					names = cache.getSchemas(catalog);
					if (names == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getSchemas({0})", new String[] { catalog }));
						}
						names = delegate.getSchemas(catalog);
						synchronized (cache.getWriteLock(MetadataType.Schemas, catalog, null, null)) {
							// An empty result is not stored, so the next call queries again, but
							// the Schemas level for this catalog is still marked Full below.
							if (names.length > 0) {
								boolean multipleCatalogs = properties.getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false);
								cache.putSchemas(catalog, names);
								// For example, catalog "sales" with SupportsMultipleCatalogs on
								// marks Catalogs Partial, since only one catalog's schemas were
								// seen; a null catalog, or a single-catalog source, marks it Full.
								cache.setCompleteness(MetadataType.Catalogs, null, null, (catalog != null && multipleCatalogs) ? Completeness.Partial : Completeness.Full);
							}
							cache.setCompleteness(MetadataType.Schemas, catalog, null, MetadataCache.Completeness.Full);
						}
					}
				}
			}
		}

		return names;
	}

	@Override
	public TableMeta[] getTables(String catalog, String schema, String table) throws Exception {
		TableMeta[] tables = null;

		if (delegate == null) {
			tables = new TableMeta[0];
		} else if (flags.tables == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getTables({0}, {1}, {2})", new String[] { catalog, schema, table }));
			}
			tables = delegate.getTables(catalog, schema, table);
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			tables = cache.getTables(catalog, schema, table);
			if (tables == null) {
				synchronized (cache.getReadLock(MetadataType.Tables, catalog, schema, table)) {
					tables = cache.getTables(catalog, schema, table);
					if (tables == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getTables({0}, {1}, {2})", new String[] { catalog, schema, table }));
						}
						tables = delegate.getTables(catalog, schema, table);
						synchronized (cache.getWriteLock(MetadataType.Tables, catalog, schema, table)) {
							// Only a non-empty result is stored; catalog and schema completeness
							// is updated only then, while the Tables mark is always set.
							if (tables.length > 0) {
								cache.putTables(catalog, schema, tables);

								String[] fullMetadata = (String[]) properties.getOption(ConfigKey.QueryFullMetadata);
								// When the QueryFullMetadata option names "Tables", a table query
								// is taken to cover every catalog and schema, so both levels are
								// marked Full.
								if (Strings.indexOf(fullMetadata, "Tables") > -1) {
									cache.setCompleteness(MetadataType.Catalogs, null, null, Completeness.Full);
									cache.setCompleteness(MetadataType.Schemas, null, null, Completeness.Full);
								} else {
									// Mark catalogs/schemas as partially or fully queried
									boolean multipleCatalogs = properties.getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false);
									boolean multipleSchemas = properties.getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false);
									cache.setCompleteness(MetadataType.Catalogs, null, null, multipleCatalogs ? Completeness.Partial : Completeness.Full);
									cache.setCompleteness(MetadataType.Schemas, catalog, null, multipleSchemas ? Completeness.Partial : Completeness.Full);
								}
							}
							// A null table name lists every table of the schema (Full); a named
							// table fills only part of it (Partial).
							cache.setCompleteness(MetadataType.Tables, catalog, schema, (table == null) ? Completeness.Full : Completeness.Partial);
						}
					}
				}
			}
		}

		return tables;
	}

	@Override
	public TableMeta[] getTablesOfTypes(String catalog, String schema, String table, String[] types) throws Exception {
		TableMeta[] tables = null;

		if (delegate == null) {
			tables = new TableMeta[0];
		} else if (flags.tables == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getTables({0}, {1}, {2})", new String[] { catalog, schema, table }));
			}
			// Only with caching off is the types filter passed on, and only when the delegate also
			// implements ExtendedMetadataProvider; otherwise getTables is called without it.
			if (delegate instanceof ExtendedMetadataProvider) {
				tables = ((ExtendedMetadataProvider) delegate).getTablesOfTypes(catalog, schema, table, types);
			} else {
				tables = delegate.getTables(catalog, schema, table);
			}
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			tables = cache.getTables(catalog, schema, table);
			if (tables == null) {
				synchronized (cache.getReadLock(MetadataType.Tables, catalog, schema, table)) {
					tables = cache.getTables(catalog, schema, table);
					if (tables == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getTables({0}, {1}, {2})", new String[] { catalog, schema, table }));
						}
						// The cached path reads and fills the same entries as getTables and
						// queries the delegate through getTables.
						tables = delegate.getTables(catalog, schema, table);
						synchronized (cache.getWriteLock(MetadataType.Tables, catalog, schema, table)) {
							if (tables.length > 0) {
								cache.putTables(catalog, schema, tables);

								String[] fullMetadata = (String[]) properties.getOption(ConfigKey.QueryFullMetadata);
								if (Strings.indexOf(fullMetadata, "Tables") > -1) {
									cache.setCompleteness(MetadataType.Catalogs, null, null, Completeness.Full);
									cache.setCompleteness(MetadataType.Schemas, null, null, Completeness.Full);
								} else {
									// Mark catalogs/schemas as partially or fully queried
									boolean multipleCatalogs = properties.getOptionBoolean(ConfigKey.SupportsMultipleCatalogs, false);
									boolean multipleSchemas = properties.getOptionBoolean(ConfigKey.SupportsMultipleSchemas, false);
									cache.setCompleteness(MetadataType.Catalogs, null, null, multipleCatalogs ? Completeness.Partial : Completeness.Full);
									cache.setCompleteness(MetadataType.Schemas, catalog, null, multipleSchemas ? Completeness.Partial : Completeness.Full);
								}
							}
							cache.setCompleteness(MetadataType.Tables, catalog, schema, (table == null) ? Completeness.Full : Completeness.Partial);
						}
					}
				}
			}
		}

		return tables;
	}

	@Override
	public TableMeta[] getViews(String catalog, String schema, String table) throws Exception {
		TableMeta[] views = null;

		if (delegate == null) {
			views = new TableMeta[0];
		} else if (flags.views == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getViews({0}, {1}, {2})", new String[] { catalog, schema, table }));
			}
			views = delegate.getViews(catalog, schema, table);
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			views = cache.getViews(catalog, schema, table);
			if (views == null) {
				synchronized (cache.getReadLock(MetadataType.Views, catalog, schema, table)) {
					views = cache.getViews(catalog, schema, table);
					if (views == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getViews({0}, {1}, {2})", new String[] { catalog, schema, table }));
						}
						views = delegate.getViews(catalog, schema, table);
						synchronized (cache.getWriteLock(MetadataType.Views, catalog, schema, table)) {
							// Unlike getTables, views never mark catalogs or schemas Partial; only
							// a QueryFullMetadata list naming "Views" changes those levels.
							if (views.length > 0) {
								cache.putViews(catalog, schema, views);

								String[] fullMetadata = (String[]) properties.getOption(ConfigKey.QueryFullMetadata);
								if (Strings.indexOf(fullMetadata, "Views") > -1) {
									cache.setCompleteness(MetadataType.Catalogs, null, null, Completeness.Full);
									cache.setCompleteness(MetadataType.Schemas, null, null, Completeness.Full);
								}
							}
							cache.setCompleteness(MetadataType.Views, catalog, schema, (table == null) ? Completeness.Full : Completeness.Partial);
						}
					}
				}
			}
		}

		return views;
	}

	@Override
	public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
		ProcedureInfo[] procedures = null;

		if (delegate == null) {
			procedures = new ProcedureInfo[0];
		} else if (flags.procedures == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getProcedures({0}, {1}, {2})", new String[] { catalog, schema, procedure }));
			}
			procedures = delegate.getProcedures(catalog, schema, procedure);
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			procedures = cache.getProcedures(catalog, schema, procedure);
			if (procedures == null) {
				synchronized (cache.getReadLock(MetadataType.Procedures, catalog, schema, procedure)) {
					procedures = cache.getProcedures(catalog, schema, procedure);
					if (procedures == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getProcedures({0}, {1}, {2})", new String[] { catalog, schema, procedure }));
						}
						procedures = delegate.getProcedures(catalog, schema, procedure);
						synchronized (cache.getWriteLock(MetadataType.Procedures, catalog, schema, procedure)) {
							// Stored even when empty, so a procedure lookup with no results is
							// answered from the cache next time.
							cache.putProcedures(catalog, schema, procedures);
							cache.setCompleteness(MetadataType.Procedures, catalog, schema, (procedure == null) ? Completeness.Full : Completeness.Partial);
						}
					}
				}
			}
		}

		return procedures;
	}

	@Override
	public ColumnDefinition[] getColumns(String catalog, String schema, String table) throws Exception {
		ColumnDefinition[] columns = null;

		if (delegate == null) {
			columns = new ColumnDefinition[0];
		} else if (flags.columns == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getColumns({0}, {1}, {2})", new String[] { catalog, schema, table }));
			}
			columns = delegate.getColumns(catalog, schema, table);

			// Doing metadata filtering allowing extra columns to be returned
			if (properties.getOptionBoolean(ConfigKey.AllowListExtraColumns, false)) {
				columns = filterColumns(columns, null, catalog, schema, table);
			}
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			columns = cache.getColumns(catalog, schema, table);

			if (columns == null) {
				synchronized (cache.getReadLock(MetadataType.Columns, catalog, schema, table)) {
					columns = cache.getColumns(catalog, schema, table);
					if (columns == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getColumns({0}, {1}, {2})", new String[] { catalog, schema, table }));
						}
						columns = delegate.getColumns(catalog, schema, table);

						// With extra columns allowed, filterColumns stores each table's columns
						// under its own key and returns only the requested ones; a requested table
						// with no columns is then not stored and is queried again next time.
						boolean extraColumns = properties.getOptionBoolean(ConfigKey.AllowListExtraColumns, false);
						synchronized (cache.getWriteLock(MetadataType.Columns, catalog, schema, table)) {
							if (extraColumns) {
								columns = filterColumns(columns, cache, catalog, schema, table);
							} else {
								cache.putColumns(catalog, schema, table, columns);
							}
						}
					}
				}
			}
		}

		return columns;
	}

	@Override
	public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
		IndexInfo[] indexes = null;

		if (delegate == null) {
			indexes = new IndexInfo[0];
		} else if (flags.indexes == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getIndexes({0}, {1}, {2})", new String[] { catalog, schema, table }));
			}
			indexes = delegate.getIndexes(catalog, schema, table);
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			indexes = cache.getIndexes(catalog, schema, table);
			if (indexes == null) {
				synchronized (cache.getReadLock(MetadataType.Indexes, catalog, schema, table)) {
					indexes = cache.getIndexes(catalog, schema, table);
					if (indexes == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getIndexes({0}, {1}, {2})", new String[] { catalog, schema, table }));
						}
						indexes = delegate.getIndexes(catalog, schema, table);
						synchronized (cache.getWriteLock(MetadataType.Indexes, catalog, schema, table)) {
							// Indexes and procedure parameters are stored without any completeness
							// mark.
							cache.putIndexes(catalog, schema, table, indexes);
						}
					}
				}
			}
		}

		return indexes;
	}

	@Override
	public ProcParamInfo[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
		ProcParamInfo[] parameters = null;

		if (delegate == null) {
			parameters = new ProcParamInfo[0];
		} else if (flags.procedureParameters == false) {
			// Caching is turned off for this metadata set
			if (debug) {
				System.out.println(Strings.format("MetadataQuery: calling next getProcedureParameters({0}, {1}, {2})", new String[] { catalog, schema, procedure }));
			}
			parameters = delegate.getProcedureParameters(catalog, schema, procedure);
		} else {
			// Calculate cache key
			SharedMetadataCache cache = getCache();
			cache.checkExpiration();
			parameters = cache.getProcedureParameters(catalog, schema, procedure);
			if (parameters == null) {
				synchronized (cache.getReadLock(MetadataType.SpParameters, catalog, schema, procedure)) {
					parameters = cache.getProcedureParameters(catalog, schema, procedure);
					if (parameters == null) {
						if (debug) {
							System.out.println(Strings.format("MetadataQuery: calling next getProcedureParameters({0}, {1}, {2})", new String[] { catalog, schema, procedure }));
						}
						parameters = delegate.getProcedureParameters(catalog, schema, procedure);
						synchronized (cache.getWriteLock(MetadataType.SpParameters, catalog, schema, procedure)) {
							cache.putProcedureParameters(catalog, schema, procedure, parameters);
						}
					}
				}
			}
		}

		return parameters;
	}

	@Override
	public ProviderResult attach(ConnectionHandle conn) throws Exception {
		// Each pass-through call below does nothing without a delegate, and returns null where a
		// result is expected.
		ProviderResult result = null;
		if (delegate != null) {
			result = delegate.attach(conn);
		}
		return result;
	}

	@Override
	public ProviderResult attachRecordTable(ConnectionHandle conn, RecordTable recTable, int interval) throws Exception {
		ProviderResult result = null;
		if (delegate != null) {
			result = delegate.attachRecordTable(conn, recTable, interval);
		}
		return result;
	}

	@Override
	public void start() throws Exception {
		if (delegate != null) {
			delegate.start();
		}
	}

	@Override
	public void stop() throws Exception {
		if (delegate != null) {
			delegate.stop();
		}
	}

	@Override
	public void reset() throws Exception {
		if (delegate != null) {
			delegate.reset();
		}
	}

	@Override
	public void close() throws Exception {
		if (delegate != null) {
			delegate.close();
		}
	}

	@Override
	public void setCtrlHandler(boolean ctrlHandler) throws Exception {
		if (delegate != null) {
			delegate.setCtrlHandler(ctrlHandler);
		}
	}

	@Override
	public void commit() throws Exception {
		if (delegate != null) {
			delegate.commit();
		}
	}

	@Override
	public void rollback() throws Exception {
		if (delegate != null) {
			delegate.rollback();
		}
	}

	@Override
	public void cancel() throws Exception {
		if (delegate != null) {
			delegate.cancel();
		}
	}

	@Override
	public void setTimeout(int timeout) throws Exception {
		if (delegate != null) {
			delegate.setTimeout(timeout);
		}
	}

	/**
	 * Forwards to the shared entry, which getCache creates if it is missing.
	 */
	public void markCached(MetadataType type, String catalog, String schema, String table) {
		SharedMetadataCache c = getCache();
		c.markCached(type, catalog, schema, table);
	}

	public void updateCacheKey() {
		String newCacheKey = null;

		// Check if cache key has changed.
		synchronized (sharedCaches) {
			// Uses buildCacheKey directly, not resolveCacheKey, so a default schema that gave the
			// first key is not considered here.
			newCacheKey = buildCacheKey();
			if (!cacheKey.equals(newCacheKey) && sharedCaches.containsKey(cacheKey)) {
				SharedMetadataCache c = sharedCaches.get(cacheKey);
				// Other instances still use the old entry, so this one drops its reference and
				// joins or creates the entry for the new key instead of moving it.
				if (c.getReferenceCount() > 1) {
					// Release the cache for the old key
					c.release();

					// See if the new cache key exists in the shared caches
					if (sharedCaches.containsKey(newCacheKey)) {
						// The shared caches has the new key, increase its ref count
						c = sharedCaches.get(newCacheKey);
						// If no entry exists for the new key, a clone of the old entry is stored
						// under it, keeping the cached metadata.
						c.addReference();
					} else // The shared caches does not have the new cache key
						sharedCaches.put(newCacheKey, c.clone());
				} else { // Only one reference, move the cache to the new key without changing the ref count
					// Sole user: the same object is moved to the new key and its reference count
					// is left as it is.
					sharedCaches.remove(cacheKey);
					sharedCaches.put(newCacheKey, c);
				}
				// Changed only when the key differs and the old key is still in the map; otherwise
				// cacheKey keeps its old value.
				cacheKey = newCacheKey;
			}
		}
	}

	/**
	 * Drops the cached metadata of a type (every type when null) about the object of that name
	 * (every object when null): the shared entry's, and the connection's own when CacheMetadata
	 * keeps it, so the next request reads it from the source again.
	 */
	public void clear(MetadataType type, String name) {
		getCache().clear(type, name);
		if (delegate instanceof CachingConnection) {
			// Maps the type to the kind name the caching delegate uses: SpParameters becomes
			// "parameters", any other type its lowercased name, such as "tables", and null stays
			// null for every kind.
			String kind = type == null ? null : type == MetadataType.SpParameters ? "parameters" : type.name().toLowerCase();
			((CachingConnection) delegate).clear(kind, name);
		}
	}

	public void releaseCache() {
		synchronized (sharedCaches) {
			if (sharedCaches.containsKey(cacheKey)) {
				SharedMetadataCache superCache = (SharedMetadataCache) sharedCaches.get(cacheKey);
				// Only lowers the reference count; the entry stays in sharedCaches under this key.
				superCache.release();
			}
		}
	}

	// Private methods

	private ColumnDefinition[] filterColumns(ColumnDefinition[] columns, SharedMetadataCache cache, String catalog, String schema, String table) {
		List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
		// Groups are visited in case-insensitive key order, so the result is ordered by table key,
		// with each table's columns kept in delegate order.
		TreeMap<String, List<ColumnDefinition>> orderedColumns = groupColumnsByName(columns);

		Iterator<String> i = orderedColumns.keySet().iterator();
		while (i.hasNext()) {
			String name = i.next();
			List<ColumnDefinition> columnsPerTable = orderedColumns.get(name);

			// Given a cache, every group is stored, including tables that were not asked for, so
			// later lookups for them are served from the cache.
			if (cache != null) {
				cache.putColumns(columnsPerTable.get(0).getCatalog(), columnsPerTable.get(0).getSchema(), columnsPerTable.get(0).getTable(),
						columnsPerTable.toArray(new ColumnDefinition[0]));
			}

			// A null or empty argument matches any value, and comparisons ignore case; for example
			// catalog null, schema "dbo", table "Orders" keeps a group whose schema is "DBO" and
			// table "ORDERS".
			if ((Strings.isNullOrEmpty(catalog) || Strings.equalsIgnoreCase(columnsPerTable.get(0).getCatalog(), catalog))
					&& (Strings.isNullOrEmpty(schema) || Strings.equalsIgnoreCase(columnsPerTable.get(0).getSchema(), schema))
					&& (Strings.isNullOrEmpty(table) || Strings.equalsIgnoreCase(columnsPerTable.get(0).getTable(), table))) {
				list.addAll(columnsPerTable);
			}
		}

		return list.toArray(new ColumnDefinition[0]);
	}

	private String buildCacheKey() {
		Object value;

		// Starts from the connection string, which covers the string-valued properties.
		String cacheHandle = properties.getConnectionString(true);

		// append hashes of the non-string property values
		List<String> propertySet = properties.getPropertyNames();
		for (String name : propertySet) {
			// Properties whose names start with "_persist_" are left out of the key.
			if (name.startsWith("_persist_"))
				continue;
			value = properties.lookupProperty(name);
			// Each non-string value adds ";name=hash"; for example, a connection string "Server=a"
			// plus an Integer property timeout=30 gives "Server=a;timeout=30", returned as
			// "SERVER=A;TIMEOUT=30".
			if (!(value instanceof String)) {
				cacheHandle += ";" + name + "=" + value.hashCode();
			}
		}

		// Upper-casing makes keys that differ only in letter case share one entry.
		return cacheHandle.toUpperCase();
	}

	private int getCacheDuration(int defaultGroupDuration) {
		int groupDuration = defaultGroupDuration;

		/*
		 * if user has explicitly set a duration use that value
		 * otherwise stick with the default
		 */
		String userGroupDuration = properties.getProperty("schemacacheduration");

		// A missing or empty property keeps the default; a value that fails to parse is logged and
		// the default is kept.
		if (!Strings.isNullOrEmpty(userGroupDuration)) {
			try {
				groupDuration = Strings.parseInt(userGroupDuration, defaultGroupDuration);
			} catch (InvalidNumberException nfe) {
				properties.logInfo("The QueryCache property requires a numeric value.",
						3);
			}
		}

		return groupDuration;
	}

	private CacheFlags buildFlags(BaseConnection props) {
		CacheFlags flags = this.new CacheFlags();

		// Schema level metadata
		flags.catalogs = flags.schemas = isCacheEnabled(MetadataType.Schemas, props);

		// Table level metadata
		flags.views = flags.tables = isCacheEnabled(MetadataType.Tables, props);
		// Columns, procedures, procedure parameters and indexes each have their own switch, while
		// catalogs with schemas and tables with views each share one.
		flags.columns = isCacheEnabled(MetadataType.Columns, props);

		// Procedure metadata
		flags.procedures = isCacheEnabled(MetadataType.Procedures, props);
		flags.procedureParameters = isCacheEnabled(MetadataType.SpParameters, props);

		// Index metadata
		flags.indexes = isCacheEnabled(MetadataType.Indexes, props);

		return flags;
	}

	private String resolveCacheKey() {
		if (Strings.isNullOrEmpty(cacheKey) == true) {
			// Try to use the schema as the cache key
			cacheKey = properties.getDefaultSchema();
			// Order of choice: an existing key, then the default schema, then the key built from
			// the connection properties; the result is stored in cacheKey, so it is worked out
			// only once.
			if (Strings.isNullOrEmpty(cacheKey) == true) {
				// Use the cache key from the properties
				cacheKey = buildCacheKey();
			}
		}

		return cacheKey;
	}

	private TreeMap<String, List<ColumnDefinition>> groupColumnsByName(ColumnDefinition[] columns) {
		// Case-insensitive ordering means table keys that differ only in letter case fall into one
		// group.
		TreeMap<String, List<ColumnDefinition>> map = new TreeMap<String, List<ColumnDefinition>>(String.CASE_INSENSITIVE_ORDER);

		for (ColumnDefinition col : columns) {
			// Keys come from SharedMetadataCache.buildKey, so filterColumns stores each group
			// under the same kind of catalog/schema/table key the cache is read with.
			String key = SharedMetadataCache.buildKey(col.getCatalog(), col.getSchema(), col.getTable());
			if (map.containsKey(key)) {
				List<ColumnDefinition> list = map.get(key);
				list.add(col);
			} else {
				List<ColumnDefinition> list = new ArrayList<ColumnDefinition>();
				list.add(col);
				map.put(key, list);
			}
		}

		return map;
	}
}
