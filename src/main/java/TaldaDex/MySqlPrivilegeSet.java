/*
 * Keeps one owner's privileges on a named object as a map from privilege type to state.
 * parsePrivilege turns grant keywords into types, setPrivilege stores only a fixed supported
 * subset, and getPrivilege reports NO for anything unset, so a type outside that subset always
 * reads as NO. clone gives a set with its own copy of the map.
 */
package TaldaDex;

import java.util.HashMap;

final class MySqlPrivilegeSet extends PrivilegeSet
{
	
	private final String owner;
	private final HashMap<PrivilegeType, PrivilegeState> privileges;

	/**
	 * Keyword lookup table. Some keywords are aliases: GRANT OPTION and GRANT both give
	 * Grant_priv, and SHOW and SHOW VIEW both give Show_view_priv.
	 */
	private static final HashMap<String, PrivilegeType> privilegeNames;
	static {
		privilegeNames = new HashMap<String, PrivilegeType>();
		privilegeNames.put("ALL", PrivilegeType.All_priv);
		privilegeNames.put("ALTER", PrivilegeType.Alter_priv);
		privilegeNames.put("ALTER ROUTINE", PrivilegeType.Alter_routine_priv);
		privilegeNames.put("CREATE", PrivilegeType.Create_priv);
		privilegeNames.put("CREATE ROUTINE", PrivilegeType.Create_routine_priv);
		privilegeNames.put("CREATE TEMPORARY TABLES", PrivilegeType.Create_tmp_table_priv);
		privilegeNames.put("CREATE VIEW", PrivilegeType.Create_view_priv);
		privilegeNames.put("DELETE", PrivilegeType.Delete_priv);
		privilegeNames.put("DROP", PrivilegeType.Drop_priv);
		privilegeNames.put("EVENT", PrivilegeType.Event_priv);
		privilegeNames.put("EXECUTE", PrivilegeType.Execute_priv);
		privilegeNames.put("GRANT OPTION", PrivilegeType.Grant_priv);
		privilegeNames.put("GRANT", PrivilegeType.Grant_priv);
		privilegeNames.put("INDEX", PrivilegeType.Index_priv);
		privilegeNames.put("INSERT", PrivilegeType.Insert_priv);
		privilegeNames.put("LOCK TABLES", PrivilegeType.Lock_tables_priv);
		privilegeNames.put("REFERENCES", PrivilegeType.References_priv);
		privilegeNames.put("SELECT", PrivilegeType.Select_priv);
		privilegeNames.put("SHOW", PrivilegeType.Show_view_priv);
		privilegeNames.put("SHOW VIEW", PrivilegeType.Show_view_priv);
		privilegeNames.put("TRIGGER", PrivilegeType.Trigger_priv);
		privilegeNames.put("UPDATE", PrivilegeType.Update_priv);
	}
	
	
	/// <summary>
	/// Look up known privilege name and map to enum type
	/// </summary>
	/// <param name="name">name of privilege</param>
	/// <returns></returns>
	public static PrivilegeType parsePrivilege(String name) {		
		if (null == name) {
			return PrivilegeType.Unknown_priv;
		} else {
			// The keys are upper-case, so matching ignores case: "select" gives Select_priv, while
			// unknown keywords give Unknown_priv.
			if (privilegeNames.containsKey(name.toUpperCase()))
				return privilegeNames.get(name.toUpperCase());
		}
		return PrivilegeType.Unknown_priv;
	}
	
	/**
	 * 	Creates new privilege set with no privileges applied.
	 * @param owner - grantee/grantor
	 * @param name - object name
	 */
	public MySqlPrivilegeSet(String owner, String name) {
		// Each set made here starts with its own empty map.
		this(owner, name, new HashMap<PrivilegeType,PrivilegeState>());
	}
	
	/**
	 * Creates a privilege set using the given privileges.
	 * @param owner - grantee/grantor
	 * @param name - object name
	 * @param items - collection of privileges
	 * 
	 */	
	private MySqlPrivilegeSet(String owner, String name, HashMap<PrivilegeType,PrivilegeState> items) {
		super(name);
		this.owner = owner;
		// The given map is kept as is, not copied, so clone must pass in a copy.
		this.privileges = items;		
	}
	
	/**
	 * Adds or updates a supported privilege in the list
	 * @param privilege
	 * @param value
	 */
	@Override
	public void setPrivilege(PrivilegeType privilege, PrivilegeState value) {
		// Unsupported types are dropped without error: setting Execute_priv changes nothing, and
		// it still reads NO.
		if(MySqlPrivilegeSet.isSupportedPrivilege(privilege))
			privileges.put(privilege, value);		
	}
	
	/**
	 * Return the stored value of the privilege. No is returned by default
	 * @param privilege - privilege to lookup
	 * @return PrivilegeState
	 */
	@Override
	public PrivilegeState getPrivilege(PrivilegeType privilege) {
		if (privileges.containsKey(privilege))
			return privileges.get(privilege);
		return PrivilegeState.NO;
	}
	
	@Override
	public Object clone() {
		// HashMap.clone puts the entries into a new map, so later changes to the clone don't
		// affect this set; the keys and states themselves are shared.
		return new MySqlPrivilegeSet(this.owner, this.getName(), 
				(HashMap<PrivilegeType,PrivilegeState>)this.privileges.clone());
	}	
	
	/**
	 * Lists 19 individual types and leaves out All_priv and Unknown_priv. Six of them, such as
	 * Event_priv and Execute_priv, fall outside the subset that setPrivilege accepts.
	 */
	public static final PrivilegeType[] ALL_PRIVILEGES;
	static {
		ALL_PRIVILEGES = new PrivilegeType[] {
				PrivilegeType.Alter_priv, 
				PrivilegeType.Alter_routine_priv,
				PrivilegeType.Create_priv, 
				PrivilegeType.Create_routine_priv, 
				PrivilegeType.Create_tmp_table_priv, 
				PrivilegeType.Create_view_priv, 
				PrivilegeType.Delete_priv, 
				PrivilegeType.Drop_priv,
				PrivilegeType.Event_priv,
				PrivilegeType.Execute_priv,
				PrivilegeType.Grant_priv, 
				PrivilegeType.Index_priv, 
				PrivilegeType.Insert_priv,				
				PrivilegeType.Lock_tables_priv, 
				PrivilegeType.References_priv, 
				PrivilegeType.Select_priv,
				PrivilegeType.Show_view_priv,
				PrivilegeType.Trigger_priv,
				PrivilegeType.Update_priv
		};
	} 
	
	/**
	 * Returns true for 13 distinct types; null or any other type gives false.
	 */
	private static boolean isSupportedPrivilege(PrivilegeType privilege) {
		if(PrivilegeType.Select_priv == privilege)
			return true;
		if(PrivilegeType.Insert_priv == privilege)
			return true;
		if(PrivilegeType.Update_priv == privilege)
			return true;
		if(PrivilegeType.Delete_priv == privilege)
			return true;
		if(PrivilegeType.Update_priv == privilege)
			return true;
		if(PrivilegeType.Create_priv == privilege)
			return true;
		if(PrivilegeType.Drop_priv == privilege)
			return true;
		if(PrivilegeType.Grant_priv == privilege)
			return true;
		if(PrivilegeType.References_priv == privilege)
			return true;
		if(PrivilegeType.Index_priv == privilege)
			return true;
		if(PrivilegeType.Alter_priv == privilege)
			return true;
		if(PrivilegeType.Create_view_priv == privilege)
			return true;
		if(PrivilegeType.Show_view_priv == privilege)
			return true;
		if(PrivilegeType.Trigger_priv == privilege)
			return true;
		
		return false;
	}
}
