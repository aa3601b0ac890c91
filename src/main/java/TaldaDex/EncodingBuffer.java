package TaldaDex;

/**
 * DER output buffer of the EncodedStructure elements (see DerOutput).
 */
class EncodingBuffer extends DerOutput
{
}
