package TaldaDex;

/**
 * What a RadiusClient reports: each packet (direction 0 sent, 1 received) and its messages.
 */
interface RadiusEventListener
{
	void logPacket(int direction, String description, byte[] packet);

	void logMessage(int level, String message);
}
