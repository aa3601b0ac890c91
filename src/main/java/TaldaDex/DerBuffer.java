package TaldaDex;

/**
 * DER output buffer that Extensions encodes into (see DerOutput).
 */
class DerBuffer extends DerWriter
{
}
