package TaldaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Procedures registered as event sources, by event type, and the rows recorded for each type: an
 * event procedure's input row is recorded and all recorded rows are published instead of the
 * procedure running.
 */
public final class EventTypes
{
	private static final Hashtable<Class<?>, Integer> types = new Hashtable<Class<?>, Integer>();
	private static final Hashtable<Integer, List<RowMetadata>> rows = new Hashtable<Integer, List<RowMetadata>>();

	private EventTypes()
	{
	}

	public static void register(Class<? extends Procedure> procedure, int type)
	{
		types.put(procedure, type);
	}

	/**
	 * The event type of the procedure, or -1 when it is no event source.
	 */
	public static int findEventType(Procedure procedure)
	{
		Integer type = procedure == null ? null : types.get(procedure.getClass());
		return type == null ? -1 : type;
	}

	public static void addRow(EventRow row, int type)
	{
		ItemWriter copy = new ItemWriter();
		for (String name : row.getColumns().names())
			copy.set(name, row.getColumns().getValueAt(name, 1));
		synchronized (rows)
		{
			List<RowMetadata> list = rows.get(type);
			if (list == null)
			{
				list = new ArrayList<RowMetadata>();
				rows.put(type, list);
			}
			list.add(copy);
		}
	}

	public static RowMetadata[] getRows(int type)
	{
		synchronized (rows)
		{
			List<RowMetadata> list = rows.get(type);
			return list == null ? new RowMetadata[0] : list.toArray(new RowMetadata[0]);
		}
	}
}
