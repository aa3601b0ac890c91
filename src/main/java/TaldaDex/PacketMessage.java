package TaldaDex;

/**
 * Base of PackedFormat: a CompositeCodec element that is written under messageType.
 */
class PacketMessage extends CompositeCodec
{
    int messageType;
}
