package TaldaDex;

/**
 * Where RadiusConfig logs the RADIUS packets it sends and receives and its messages.
 */
interface RadiusLogger
{
	void logPacket(int direction, String description, byte[] packet);

	void logMessage(int level, String message);
}
