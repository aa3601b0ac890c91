/*
 * Message text for packet checks; invalidPacketSizeMessage(4, 2) gives "expects '4' but it's '2'".
 */
package TaldaDex;

public class PacketErrors
{
	public static String SYN_EXPECTED_MESSAGE = "Expects SYN packet.";

	public static String invalidPacketSizeMessage(int expected, int actual)
	{
		return "Invalid packet size, expects '" + expected + "' but it's '" + actual + "'.";
	}
}
