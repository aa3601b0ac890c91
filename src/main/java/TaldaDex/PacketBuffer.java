package TaldaDex;

/**
 * DER output buffer of the CompositeCodec elements (see DerOutput).
 */
class PacketBuffer extends DerOutput
{
}
