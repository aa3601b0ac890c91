/*
 * Keeps one entry per named replica set and hands out a single shared MongoConnection for each
 * one, aimed at a member chosen by the entry's read preference. add registers an entry, and
 * getConnection asks selectMember for a member address, then reuses, reopens or replaces the
 * entry's connection. selectMember reads the replica status through the first member that answers
 * and keeps the members reported as Primary or Secondary. selectByPreference then chooses among
 * them, and fallbacks use entry settings or a listed member. The entries list and each entry's
 * connection are changed under lock in add, getConnection, remove and clear.
 */
package TaldaDex;

import java.util.ArrayList;

final class ReplicaSetRouter
{
    /**
     * Looked up by name with a linear scan in find; add never stores a second entry under a name
     * already present.
     */
    private final ArrayList<ReplicaSetEntry> entries = new ArrayList<ReplicaSetEntry>();
	/**
	 * Monitor held by add, getConnection, remove and clear around every change to entries or to an
	 * entry's connection.
	 */
	private Object lock = new Object();


    /**
     * A name already registered is ignored, so the first entry's context and settings are kept.
     */
    public void add(String replicaSetName, ConnectionContext connContext)
	{
		synchronized (this.lock)
		{
			ReplicaSetEntry entry = find(replicaSetName);
			if (null != entry) {
				return;
			}

			entry = ReplicaSetEntry.create(replicaSetName, connContext);
			this.entries.add(entry);
		}
	}


	/**
	 * Returns the entry's connection, aimed at the member that selectMember picks on this call, so
	 * every call may query the replica status again.
	 */
	public MongoConnection getConnection(String replicaSetName) throws ConversionException
	{
		ReplicaSetEntry entry = null;
		MemberAddress member = null;

		synchronized (this.lock)
		{
			entry = find(replicaSetName);
			// Member selection and the connection changes below are done under the lock.
			member = selectMember(entry);

		if (entry.connection != null)
		{
			boolean close = false;
			// Host and port must both match. If the host is the same but the port changed, for
			// example from 27018 to 27019, the connection is closed and replaced.
			if (!TextUtil.areEqual(entry.connection.getSettings().host, member.host) || entry.connection.getSettings().port != member.port) {
				close = true;
			}

			if (!close)
			{
				if (!entry.connection.isOpen()) {
					entry.connection.open();
				}
				return entry.connection;
			}

			entry.connection.close();
			entry.connection = null;
		}

		// newSettings refers to the entry's own settings object, so the host and port written here
		// stay in entry.settings for later calls, including the Primary fallbacks in selectMember.
		ConnectionSettings newSettings = entry.settings;
		newSettings.host = member.host;
		newSettings.port = member.port;

		// open a new connection to the selected replica member.
		MongoConnection newConnection = new MongoConnection(entry.getContext(), entry.listener, newSettings, replicaSetName);
		newConnection.open();

		entry.connection = newConnection;

		return entry.connection;
		}
	}


	/**
	 * Closes each open connection and empties each member list before dropping all entries.
	 */
	public void clear()
	{
		synchronized (this.lock)
		{
			for (ReplicaSetEntry entry : this.entries)
			{
				entry.members.clear();
				if (entry.connection != null)
				{
					entry.connection.close();
					entry.connection = null;
				}
			}

			this.entries.clear();
		}
	}


	/**
	 * Unknown names are ignored; otherwise the entry leaves the list before its members are
	 * cleared and its connection closed.
	 */
	public void remove(String replicaSetName)
	{
		// Like add and clear, this runs under the lock.
		synchronized (this.lock)
		{
		ReplicaSetEntry entry = find(replicaSetName);
		if (null == entry) {
			return;
		}

		this.entries.remove(entry);

		entry.members.clear();
		if (entry.connection != null) {
			entry.connection.close();
		}
		}
	}


	/**
	 * Returns the first entry whose name matches, or null. It takes no lock itself; the callers in
	 * this class call it while holding lock.
	 */
	public ReplicaSetEntry find(String replicaSetName)
	{
		for (ReplicaSetEntry entry : this.entries)
		{
			if (TextUtil.areEqual(entry.name, replicaSetName))
				return entry;
		}

		return null;
	}


	/**
	 * A set with exactly one member is returned directly without a query. Otherwise members are
	 * tried in list order until one opens, authenticates against the admin database and yields a
	 * cursor over the replSetGetStatus reply. Each failing member is reported through onStatus at
	 * level 0 and closed.
	 */
	private MemberAddress selectMember(ReplicaSetEntry entry) throws ConversionException
	{
		MemberAddress member = null;

		if (1 == entry.members.size())
			return new MemberAddress(entry.members.get(0).settings.host, entry.members.get(0).settings.port);

		MongoConnection conn = null;
		BlockCursor cursor = null;
		int i;
		for (i = 0; i < entry.members.size(); i++)
		{
			ReplicaHost setMember = entry.members.get(i);
			conn = new MongoConnection(entry.getContext(), entry.listener, setMember.settings, entry.name);
			try
			{
				conn.open();
				conn.authenticate(WireProtocol.ADMIN_DB);

				RequestMessage message = new RequestMessage(WireProtocol.ADMIN_DB, WireProtocol.COMMAND_COLLECTION, true);
				message.numberToReturn = -1;
				message.query = WireProtocol.createReplSetGetStatusCommand();

				// Joins each element of the members array back to its parent command document
				// through P_id, projecting _id, name and stateStr in that column order.
				String sql = "SELECT m._id"
					+ ", m.name"
					+ ", m.stateStr"
					+ " FROM [$cmd.members] AS m JOIN [$cmd] AS b"
					+ " ON m.P_id = b._id";
				SqlStatement st = SqlStatement.parse(sql);
				ProjectionResolver resolver = ProjectionResolver.resolve(st.getSelect());
				TableReference tref = TableReference.fromQuery(st.getSelect().getFrom());
				ProjectStage stage = new ProjectStage(conn.getSettings(), tref.qualifiedName, resolver.fieldNames, resolver.fieldPaths);
				cursor = new BlockCursor(conn, message, stage);
				// On success i indexes the member that answered, and conn stays open so the cursor
				// can be read.
				break;	
			}
			catch (Exception ex)
			{
				conn.onStatus(ErrorMessages3.format("Failed to get replica status from {0}:{1}, {2}.",
						new Object[] {conn.getSettings().host, conn.getSettings().port, TextUtil.describeError(ex)}), 0);
				conn.close();
			}
		}

		// If no member answered, the loop ran to the end, so i is reset to 0 and the fallbacks use
		// the first member.
		if (i >= entry.members.size()) {
			i = 0;
		}

		if (null == cursor)
		{
			// Get replica status failed on all members, connect to the selected member directly.
			if (parseReadPreference(entry.settings.readPreference) == ReadPreferenceMode.Primary) {
				return new MemberAddress(entry.settings.host, entry.settings.port);
			}

			return new MemberAddress(entry.members.get(i).settings.host, entry.members.get(i).settings.port);
		}

		conn.onStatus(ErrorMessages3.format("Get replica status from {0}:{1}.",
				new Object[] {conn.getSettings().host, conn.getSettings().port + ""}), 2);

		ArrayList<MemberStatus> members = new ArrayList<MemberStatus>();
		try
		{
			// Only a stateStr of exactly Primary or Secondary is kept; other states are logged and
			// skipped. A ConversionException stops reading but keeps the members gathered so far.
			while (cursor.next())
			{
				String id = String.valueOf(cursor.getColumnValue(0));
				String name = (String)cursor.getColumnValue(1);
				String type = (String)cursor.getColumnValue(2);
				conn.onStatus(ErrorMessages3.format("Replica member status, _id '{0}', name '{1}', stateStr '{2}'.",
						new Object[] {id, name, type}), 2);

				if (TextUtil.areEqual("Primary", type)) {
					members.add(new MemberStatus(id, name, MemberState.PRIMARY));
				}
				else if (TextUtil.areEqual("Secondary", type)) {
					members.add(new MemberStatus(id, name, MemberState.SECONDARY));
				}
			}
		}
		catch (ConversionException ex)
		{
			conn.onStatus(TextUtil.describeError(ex), 0);
		}
		cursor.close();

		// A null result falls back to entry.settings for Primary mode and to member i otherwise.
		member = selectByPreference(members, parseReadPreference(entry.settings.readPreference));
		if (null == member)
		{
			if (parseReadPreference(entry.settings.readPreference) == ReadPreferenceMode.Primary) {
				member = new MemberAddress(entry.settings.host, entry.settings.port);
			}
			else {
				member = new MemberAddress(entry.members.get(i).settings.host, entry.members.get(i).settings.port);
			}
		}
		else
		{
			conn.onStatus(ErrorMessages3.format("Replica selected member, {0}:{1}.",
					new Object[] {member.host, member.port + ""}), 2);
		}

		conn.close();
		return member;
	}


	/**
	 * Primary only looks for a primary, and Secondary requires a secondary and throws if none is
	 * found. PrimaryPreferred and Nearest try primary then secondary, and SecondaryPreferred tries
	 * the reverse. Otherwise null is returned.
	 */
	private static MemberAddress selectByPreference(ArrayList<MemberStatus> members, ReadPreferenceMode preference)
							   throws JsonException
	{
		MemberAddress selectedMember = null;

		switch (preference)
		{
			case Primary:
				selectedMember = selectByType(members, MemberState.PRIMARY);
				break;

			case Secondary:
				selectedMember = selectByType(members, MemberState.SECONDARY);
				if (selectedMember == null) {
					throw new JsonException("MongoDbDataContext", "No secondary members of the replica set could be found.");
				}
				break;

			case PrimaryPreferred:
			case Nearest: 
				// Nearest is handled the same way as PrimaryPreferred.
				selectedMember = selectByType(members, MemberState.PRIMARY);
				if (selectedMember == null) {
					selectedMember = selectByType(members, MemberState.SECONDARY);
				}
				break;

			case SecondaryPreferred:
				selectedMember = selectByType(members, MemberState.SECONDARY);
				if (selectedMember == null) {
					selectedMember = selectByType(members, MemberState.PRIMARY);
				}
				break;

			default:
				break;
		}

		return selectedMember;
	}


	/**
	 * Takes the first member in list order with the given state and splits its name at the colon.
	 * For example, 'db2:27018' gives host db2 and port 27018, with 27017 passed as the parseInt
	 * fallback.
	 */
	private static MemberAddress selectByType(ArrayList<MemberStatus> members, MemberState type)
								 throws JsonException
	{
		MemberAddress selectedMember = null;
		for (MemberStatus member : members)
		{
			if (type == member.state)
			{
				String[] parts = TextUtil.split(member.name, ":");
				selectedMember = new MemberAddress(parts[0],
										TextUtil.parseInt(parts[1], 27017));
				break;
			}
		}

		return selectedMember;
	}


	/**
	 * Any text other than the five mode names yields Primary.
	 */
	private static ReadPreferenceMode parseReadPreference(String preference)
	{
		if (TextUtil.areEqual("Primary", preference)) {
			return ReadPreferenceMode.Primary;
		}
		else if (TextUtil.areEqual("Secondary", preference)) {
			return ReadPreferenceMode.Secondary;
		}
		else if (TextUtil.areEqual("PrimaryPreferred", preference)) {
			return ReadPreferenceMode.PrimaryPreferred;
		}
		else if (TextUtil.areEqual("SecondaryPreferred", preference)) {
			return ReadPreferenceMode.SecondaryPreferred;
		}
		else if (TextUtil.areEqual("Nearest", preference)) {
			return ReadPreferenceMode.Nearest;
		}

		return ReadPreferenceMode.Primary;
	}
}
