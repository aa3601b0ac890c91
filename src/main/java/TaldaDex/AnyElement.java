package TaldaDex;

/**
 * ASN.1 element of any type in the SequenceElement family: keeps what it read and writes it
 * back.
 */
class AnyElement extends SequenceElement
{
}
