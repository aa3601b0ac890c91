package TaldaDex;

/**
 * Base of the OpenPGP packet classes.
 */
abstract class PacketBase
{
}
