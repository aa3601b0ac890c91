package TaldaDex;

/**
 * A certificate of a PKCS#7 SignedData certificate set, held as its DER encoding; a store's
 * entries point at it as their owner.
 */
class CertificateItem implements FieldOwner
{
	RawElement content;
}
