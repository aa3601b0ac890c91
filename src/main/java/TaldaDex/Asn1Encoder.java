package TaldaDex;

/**
 * DER output buffer of the Asn1Type elements (see DerOutput).
 */
class Asn1Encoder extends DerOutput
{
}
