package TaldaDex;

import java.util.UUID;

/**
 * Makes unique identifiers (random UUID text).
 */
public final class IdGenerator
{
    private IdGenerator()
    {
    }

    public static String newId()
    {
        return UUID.randomUUID().toString();
    }
}
