package TaldaDex;

import java.util.ArrayList;

/**
 * A replica set known to ReplicaSetRouter: its members (Server:Port first, then each
 * "host[:port]" of the ReplicaSet property), the logger its connections report to, and the
 * cached connection to the member last selected.
 */
final class ReplicaSetEntry extends RegistryEntry
{
	public final ArrayList<ReplicaHost> members = new ArrayList<ReplicaHost>();
	public final Logger2 listener;
	public MongoConnection connection;

	private ReplicaSetEntry(String name, ConnectionContext context)
	{
		super(name, ConnectionSettings.fromProperties(context), context);
		this.listener = context.getLogger();
	}

	public static ReplicaSetEntry create(String name, ConnectionContext context)
	{
		ReplicaSetEntry entry = new ReplicaSetEntry(name, context);
		entry.addMember(entry.settings.host, entry.settings.port);

		String list = context.getProperty(ConnectionSettings.REPLICA_SET);
		if (!Strings.isNullOrEmpty(list))
		{
			for (String item : list.split(","))
			{
				String address = item.trim();
				if (address.length() == 0)
					continue;
				int colon = address.lastIndexOf(':');
				String host = colon > 0 ? address.substring(0, colon).trim() : address;
				int port = 27017;
				if (colon > 0)
				{
					try
					{
						port = Integer.parseInt(address.substring(colon + 1).trim());
					}
					catch (NumberFormatException ignored)
					{
					}
				}
				entry.addMember(host, port);
			}
		}
		return entry;
	}

	private void addMember(String host, int port)
	{
		if (Strings.isNullOrEmpty(host))
			return;
		for (ReplicaHost member : members)
		{
			if (host.equalsIgnoreCase(member.settings.host) && port == member.settings.port)
				return;
		}
		ConnectionSettings memberSettings = ConnectionSettings.fromProperties(getContext());
		memberSettings.host = host;
		memberSettings.port = port;
		members.add(new ReplicaHost(memberSettings));
	}
}
