package TaldaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a dotted object name, [catalog].[schema].[table], into its three parts. Parts may be
 * quoted with [], "" or `` (a doubled closing quote stands for one); unquoted parts are trimmed.
 * Missing leading parts are null: "t" gives {null, null, "t"}, "s.t" gives {null, "s", "t"}.
 */
public final class NameParser
{
    private NameParser()
    {
    }

    public static String[] parse(NameInput input) throws JsonException
    {
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        boolean quoted = false;
        while (!input.isAtEnd())
        {
            int c = input.next();
            if (c == '[' || c == '"' || c == '`')
            {
                int close = c == '[' ? ']' : c;
                quoted = true;
                while (true)
                {
                    int d = input.next();
                    if (d < 0)
                        throw new JsonException("ParseException", "Unterminated quoted name: " + input.getText());
                    if (d == close)
                    {
                        if (input.peek() == close)
                        {
                            input.next();
                            sb.append((char) d);
                            continue;
                        }
                        break;
                    }
                    sb.append((char) d);
                }
            }
            else if (c == '.')
            {
                parts.add(quoted ? sb.toString() : sb.toString().trim());
                sb.setLength(0);
                quoted = false;
            }
            else
            {
                sb.append((char) c);
            }
        }
        parts.add(quoted ? sb.toString() : sb.toString().trim());
        if (parts.size() > 3)
            throw new JsonException("ParseException", "Invalid object name: " + input.getText());

        String[] result = new String[3];
        int offset = 3 - parts.size();
        for (int i = 0; i < parts.size(); i++)
            result[offset + i] = parts.get(i);
        return result;
    }
}
