package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a reply's mapping table: an id, the table it maps to, its columns and the path of
 * field names leading to it. Read from a MessageReader as: id (int32), table (string),
 * columnCount column names (strings, kept joined by ','), the path length (int32) and that many
 * path parts (strings).
 */
public class ReplyEntry
{
    public int id;
    public ByteStringBuilder table = new ByteStringBuilder();
    public String columns = "";
    public int pathLength;
    public List<String> pathParts = new ArrayList<String>();

    public void read(int columnCount, MessageReader reader)
    {
        id = reader.readInt();
        table.appendString(reader.readString());

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columnCount; i++)
        {
            if (i > 0)
                sb.append(',');
            sb.append(reader.readString());
        }
        columns = sb.toString();

        pathLength = reader.readInt();
        pathParts = new ArrayList<String>(Math.max(pathLength, 0));
        for (int i = 0; i < pathLength; i++)
            pathParts.add(reader.readString());
    }
}
