package TaldaDex;

/**
 * DER output buffer of the AsnSequence elements (see DerOutput).
 */
class AsnBuffer extends DerOutput
{
}
