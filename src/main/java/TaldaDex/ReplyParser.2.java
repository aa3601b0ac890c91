package TaldaDex;

import java.util.Vector;

class ReplyParser 
{
	public int formatVersion;
	public int columnCount;	
	public Vector entries = new Vector();
	
	public TextBuilder source = new TextBuilder();
	public TextBuilder table = new TextBuilder();
	public TextBuilder columns = new TextBuilder();
	public TextBuilder path = new TextBuilder();
	
	public void parse()
	{
		// The whole source text is decoded at once; its first two ints are the format version and
		// column count.
		byte[] message = ByteConversions.decode(source.stringValue());
		MessageReader reader = new MessageReader(message);
					
		/* get format version */		
		formatVersion = reader.readInt();
		
		/* get column count */
		columnCount = reader.readInt();
		
		// Entries are read until the input runs out, each taking its column layout from
		// columnCount.
		while (reader.remaining() > 0)
		{
			ReplyEntry entry = new ReplyEntry();			
			entry.read(columnCount, reader);
			entries.add(entry);
		}
	}

	/**
	 * Returns false when nothing was parsed or no entry has the id; table, columns and path are
	 * then untouched.
	 */
	public boolean resolve(int entry_id)
	{
		if (source.length() > 0)
		{
			int n;
			ReplyEntry entry;						
			// Linear search; the first entry with a matching id wins.
			for (n = 0; n < entries.size(); n++)
			{
				entry = (ReplyEntry)entries.get(n);
				if (entry_id == entry.id)
				{
					/* get table name */			
					table.setBytesPrefix(entry.table.toBytes(), entry.table.length());
					
					/* get columns */
					columns.appendString(entry.columns);
					
					/* create path */
					path.clear();
					int i;
					for (i = 0; i < entry.pathLength; i++)
					{
						// Parts are joined with "/" and no leading or trailing separator.
						if (i != 0) path.appendString("/");					
						path.appendString(entry.pathParts.get(i));
					}	
					
					/* found */
					return true;
				}
			}
		}
		return false;
	}
}
