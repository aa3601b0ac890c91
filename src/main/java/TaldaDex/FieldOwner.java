package TaldaDex;

/**
 * What a FieldSpec entry belongs to (in certificate chains, the certificate that carries it).
 */
interface FieldOwner
{
}
