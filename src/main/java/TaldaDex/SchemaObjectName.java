/*
 * Holds a schema object's name, alias, folder and source, and matches a query, ignoring case,
 * against the source, the bare name or the folder-joined path.
 */
package TaldaDex;

class SchemaObjectName {
	public String name;
	public String alias;
	public String folder;
	public String source;
	
	public SchemaObjectName() {
		name = "";
		alias = "";
		folder = "";
		source = "";
	}
	
	public SchemaObjectName(String objectName) {
		name = objectName;
		alias = "";
		folder = "";
		source = objectName;
	}
	
	public SchemaObjectName(String objectAlias, String objectName, String objectFolder, String objectSource) {
		name = objectName;
		alias = objectAlias;
		folder = objectFolder;
		source = objectSource;
	}
	
	public String getFullPath() {
		String path = name;
		// A slash is added only for a non-empty folder lacking one: folder "a" or "a/" with name
		// "t" gives "a/t", and an empty folder gives "t".
		if (folder.length() > 0 && !folder.endsWith("/"))
			path = "/" + path;
		return folder + path;
	}
	
	public boolean matchesName(String query) {
		return source.equalsIgnoreCase(query)
				|| name.equalsIgnoreCase(query)
				|| query.equalsIgnoreCase(getFullPath());
	}
}
