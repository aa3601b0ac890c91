package TaldaDex;

/**
 * Something that writes a message to its log at a given level, tagged with an id (null for none).
 */
interface LevelLogger
{
    void logAt(String id, String message, LogLevel level);
}
