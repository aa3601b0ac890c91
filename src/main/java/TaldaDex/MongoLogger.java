package TaldaDex;

/**
 * Receives the messages of the engine's type loading (the jars it opens).
 */
public interface MongoLogger
{
	void log(int level, String message);
}
