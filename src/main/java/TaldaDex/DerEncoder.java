package TaldaDex;

/**
 * DER output buffer of the Asn1Element elements (see DerOutput).
 */
class DerEncoder extends DerOutput
{
}
