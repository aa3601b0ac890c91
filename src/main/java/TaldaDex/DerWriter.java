package TaldaDex;

/**
 * DER output buffer of the AsnElement, SequenceElement and Asn1Structure elements (see DerOutput).
 */
class DerWriter extends DerOutput
{
}
