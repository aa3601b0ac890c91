/*
 * Holds built-in script definitions for tables and procedures. They are keyed first by upper-cased
 * database name, then by upper-cased file name, and each value is the XML text of an rsb:script
 * document. A static initializer fills the shared map once at class load, and it registers only a
 * MongoDB entry. forDatabase, or its forMongoDB shortcut, is the only way to get an instance: it
 * attaches the matching inner map, and getTable, hasTable and getTableNames then read from it.
 */
package TaldaDex;

import java.util.Enumeration;
import java.util.Hashtable;

public class RsbTableCatalog {
  /**
   * Shared by all instances and filled only by the static block. Inner maps go from an upper-cased
   * file name such as SYS_TABLES.RSD to the script text.
   */
  private static Hashtable<String, Hashtable<String, String>> tablesByDatabase = new Hashtable<String, Hashtable<String, String>>();
  /**
   * Starts empty and stays empty unless forDatabase finds the database. It then points at the
   * inner map from tablesByDatabase rather than a copy, so every catalog for one database reads
   * the same entries.
   */
  private Hashtable<String,String> tables = new Hashtable<String,String>();
  static {
    // The map is registered before it is filled. Since put stores the reference, the entries added
    // below are visible through tablesByDatabase.
    Hashtable<String, String> mongodbTables = new Hashtable<String, String>();
    // Upper-casing here matches forDatabase, which upper-cases its argument, so database lookups
    // ignore case.
    tablesByDatabase.put("MongoDB".toUpperCase(), mongodbTables);
    String ttable = null;
    // Each script is built by concatenating fragments onto ttable and then stored; ttable is
    // reassigned at the start of every script, so no text carries over. The .RSD entries through
    // SYS_TABLES hold only an rsb:info block describing the table, with no executable steps.
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_call\" description=\"This is a system table that enables you call a store procedure from the specified MongoDB. Normally you do not use this table directly.\">";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_CALL.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_CONNECT.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified MongoDB. Normally you do not use this table directly.\">";
    // The wildcard input name marks that inputs vary per table, next to an explicit Table input.
    ttable+="    <input name=\"*\" desc=\"Input varies depending on the table.\" />";
    ttable+="    <input name=\"Table\" desc=\"The name of the table.\" />";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_DATA.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_disconnect\" description=\"This is a system table that allows you to disconnect a connection.\">";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_DISCONNECT.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_schemas\" description=\"This lists the available schemas.\">";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_SCHEMAS.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_spparams\" description=\"This is a system table that lists the metadata of the procedure parameters.\">";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_SPPARAMS.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_procedures\" description=\"This lists the available procedures.\">";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    // The key SYS_SPS.RSD differs from the script title sys_procedures; lookups must use the key.
    mongodbTables.put("SYS_SPS.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_tablecolumns\" description=\"This scripts lists the table columns.\">";
    // The attr elements describe result columns, and the input elements after them name the
    // filters the script accepts.
    ttable+="    <attr name=\"ColumnName\" desc=\"The name of the column.\" />";
    ttable+="    <attr name=\"IsKey\" desc=\"Whether or not the column is a key.\"  />";
    ttable+="    <attr name=\"SystemDataType\" desc=\"The data type of the column.\" />";
    ttable+="    <attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" />";
    ttable+="    <attr name=\"Description\" desc=\"The description of the column.\" />";
    ttable+="    <input name=\"TableName\" desc=\"The table name for which to list columns.\" />";
    ttable+="    <input name=\"CatalogName\" desc=\"The catalog name for which to list columns.\" />";
    ttable+="    <input name=\"SchemaName\" desc=\"The schema name for which to list columns.\" />";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_TABLECOLUMNS.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">";
    ttable+="  <attr name=\"Id\" />";
    ttable+="  <attr name=\"SchemaName\" />";
    ttable+="  <attr name=\"CatalogName\" />";
    ttable+="  <attr name=\"Type\" />";
    ttable+="  <attr name=\"TableName\" desc=\"The name of the table.\" />";
    ttable+="  <input name=\"CatalogName\" desc=\"The catalog name for which to list tables.\" />";
    ttable+="  <input name=\"SchemaName\" desc=\"The schema name for which to list tables.\" />";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_TABLES.RSD", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    // The .RSB entries from here through SEARCHDOCUMENT are procedures. Each declares inputs and
    // outputs, sets a call statement with one ? per parameter and supplies the values in order.
    ttable+="\t<rsb:info title=\"AddDocument\" description=\"Insert entire JSON documents to MongoDB as-is.\">";
    ttable+="\t    <input  name=\"collection\"   desc=\"The collection name to be inserted.\" required=\"true\"/>";
    ttable+="    <input  name=\"document\"     desc=\"The JSON document to be inserted.\" required=\"true\"/>";
    ttable+="        ";
    ttable+="\t\t<output name=\"success\"      desc=\"Returns true if the operation is successful, else an exception is returned.\" /> ";
    ttable+="\t</rsb:info>";
    // Each param# set appends the next positional value, so these lines must follow the
    // placeholder order: collection fills the first ? and document the second.
    ttable+="  <rsb:set attr=\"query\" value=\"call AddDocument (?, ?)\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.collection]\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.document]\" />";
    // coreExecOperation runs the query set above, and push emits the result held in toout.
    ttable+="  <rsb:call op=\"coreExecOperation\" out=\"toout\">";
    ttable+="    <rsb:push item=\"toout\"/>";
    ttable+="  </rsb:call>";
    ttable+="</rsb:script>";
    mongodbTables.put("ADDDOCUMENT.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the collection.\">";
    ttable+="    <input name=\"SchemaName\"       desc=\"The schema of the collection.\" required=\"True\"/>";
    ttable+="    <input name=\"TableName\"       desc=\"The name of the collection.\" required=\"True\"/>";
    ttable+="    <input name=\"FileName\"       desc=\"\tThe full file path and name of the schema to generate.\" required=\"True\"/>";
    ttable+="    <output name=\"Result\"      desc=\"Returns Success or Failure.\"/>";
    ttable+="  </rsb:info>";
    ttable+="  ";
    // Three placeholders take SchemaName, TableName and FileName in that order.
    ttable+="  <rsb:set attr=\"query\" value=\"call CreateSchema (?, ?, ?)\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.SchemaName]\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.TableName]\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.FileName]\" />";
    ttable+="  ";
    ttable+="  <rsb:call op=\"coreExecOperation\" out=\"toout\">";
    ttable+="    <rsb:push item=\"toout\"/>";
    ttable+="  </rsb:call>";
    ttable+="</rsb:script>";
    mongodbTables.put("CREATESCHEMA.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"Eval\" description=\"Provides the ability to run JavaScript code on the MongoDB server.\">";
    ttable+="\t    <input  name=\"jsfunction\"      desc=\"A JavaScript function to execute.\" required=\"true\"/>";
    ttable+="    <output name=\"*\" desc=\"Output will vary for each collection.\"/>";
    ttable+="     ";
    ttable+="  </rsb:info>";
    ttable+="  <rsb:set attr=\"query\" value=\"call Eval (?)\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.jsfunction]\" />";
    ttable+="  <rsb:call op=\"coreExecOperation\" out=\"toout\">";
    ttable+="    <rsb:push item=\"toout\"/>";
    ttable+="  </rsb:call>";
    ttable+="</rsb:script>";
    mongodbTables.put("EVAL.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="\t<rsb:info title=\"GetDocument\" description=\"Take a pass-through query to retrieve documents.\">";
    ttable+="\t    <input  name=\"collection\"      desc=\"The collection name to be inserted.\" required=\"true\"/>";
    ttable+="    <input  name=\"query\"           desc=\"The Mongo pass-through JSON-style query.\" required=\"true\"/>";
    ttable+="        ";
    ttable+="    <input  name=\"projection\"      desc=\"The Mongo pass-through JSON-style projection.\" required=\"true\"/>";
    ttable+="       <output name=\"*\" desc=\"Output will vary for each collection.\"/>";
    ttable+="     \t</rsb:info>";
    // The attribute named query is the call statement, separate from the query input read through
    // _input.query. Its placeholders take collection, query and projection in that order.
    ttable+="  <rsb:set attr=\"query\" value=\"call GetDocument (?, ?, ?)\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.collection]\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.query]\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.projection]\" />";
    ttable+="  <rsb:call op=\"coreExecOperation\" out=\"toout\">";
    ttable+="    <rsb:push item=\"toout\"/>";
    ttable+="  </rsb:call>";
    ttable+="</rsb:script>";
    mongodbTables.put("GETDOCUMENT.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="\t<rsb:info title=\"SearchDocument\" description=\"Get the entire document as a string.\">";
    ttable+="\t    <input  name=\"collection\"    desc=\"The collection name to search.\" required=\"true\"/>";
    ttable+="    <input  name=\"_id\"           desc=\"The primary key value of the collection.\" required=\"true\"/>";
    ttable+="        ";
    ttable+="\t\t<output name=\"Document\"      desc=\"Returns the entire document as a string.\" /> ";
    ttable+="\t</rsb:info>";
    ttable+="  <rsb:set attr=\"query\" value=\"call SearchDocument (?, ?)\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input.collection]\" />";
    ttable+="  <rsb:set attr=\"param#\" value=\"[_input._id]\" />";
    ttable+="  <rsb:call op=\"coreExecOperation\" out=\"toout\">";
    ttable+="    <rsb:push item=\"toout\"/>";
    ttable+="  </rsb:call>";
    ttable+="  </rsb:script>";
    mongodbTables.put("SEARCHDOCUMENT.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    // The scripts from here through SYS_INSTALLTRIALLICENSE are flagged other:ishidden and set no
    // call statement. Each pushes the result of one named operation instead.
    ttable+="  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">";
    ttable+="    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>";
    ttable+="    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>";
    ttable+="  </rsb:info>";
    ttable+="  <rsb:push op=\"coreInstallLicense\"/>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_ACTIVATELICENSE.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">";
    // The values attribute lists the cache types the input accepts.
    ttable+="    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />";
    ttable+="    <input name=\"Name\" desc=\"The table or procedure name.\"/>";
    ttable+="  </rsb:info>";
    ttable+="  <rsb:push op=\"coreClearMetadataCache\"/>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_CLEARMETADATACACHE.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    ttable+="  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">";
    ttable+="    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>";
    ttable+="    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>";
    ttable+="    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>";
    ttable+="  </rsb:info>";
    // Uses the same coreInstallLicense operation as SYS_ACTIVATELICENSE, but with name, email and
    // file location as inputs.
    ttable+="  <rsb:push op=\"coreInstallLicense\"/>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_INSTALLTRIALLICENSE.RSB", ttable);
    ttable = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">";
    // Flagged other:isinternal. Its single attribute is a string column of size 255, tagged
    // other:extension with api_call.
    ttable+="  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">";
    ttable+="    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />";
    ttable+="  </rsb:info>";
    ttable+="</rsb:script>";
    mongodbTables.put("SYS_EXTENSIONCOLUMNS.RSD", ttable);
  }
  /**
   * Private, so instances come only from forDatabase, which sets tables.
   */
  private RsbTableCatalog() {
  }
  /**
   * Returns the script stored under the upper-cased name, or null when the name is null, empty or
   * absent. Names include the extension: sys_tables.rsd becomes SYS_TABLES.RSD and is found, while
   * sys_tables is not.
   */
  public String getTable(String table) {
    String result = null;
    if (table != null && table.length()>0) {
      String key = table.toUpperCase();
      if (this.tables.containsKey(key)) {
        result = this.tables.get(key);
      }
      else {
        return result;
      }
    }
    else {
      return result;
    }
    return result;
  }
  /**
   * True exactly when getTable finds a script, so null, empty and unknown names give false.
   */
  public boolean hasTable(String table) {
    return getTable(table)!=null;
  }
  /**
   * Returns the stored keys as they are, upper-cased and with extension. Hashtable enumeration
   * order is unspecified, so callers should not rely on any order. A catalog for an unknown
   * database yields an empty array.
   */
  public String[] getTableNames() {
    Enumeration<String> keys = this.tables.keys();
    String[] result = new String[this.tables.size()];
    int i=0;
    while (keys.hasMoreElements()) {
      result[i++] = keys.nextElement();
    }
    return result;
  }
  /**
   * Shortcut for the only database the static block registers.
   */
  public static RsbTableCatalog forMongoDB() throws JsonException {
    return forDatabase("MongoDB");
  }
  /**
   * Never returns null: an unknown name yields a catalog with an empty map, while a null name
   * throws NullPointerException at toUpperCase. Matching ignores case, so mongodb and MONGODB both
   * reach the MongoDB entries.
   */
  public static RsbTableCatalog forDatabase(String database) throws JsonException {
    String key = database.toUpperCase();
    RsbTableCatalog catalog = new RsbTableCatalog();
    if (tablesByDatabase.containsKey(key)) {
      // Assigns the shared inner map itself, so a change made through one catalog would show in
      // every catalog for that database.
      catalog.tables = tablesByDatabase.get(key);
    }
    return catalog;
  }
}
