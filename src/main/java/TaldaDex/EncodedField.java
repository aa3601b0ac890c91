package TaldaDex;

/**
 * ASN.1 element of any type in the EncodedStructure family: keeps what it read and writes it
 * back.
 */
class EncodedField extends EncodedStructure
{
    public EncodedField()
    {
    }

    public EncodedField(int tag, byte[] content)
    {
        this.tag = tag;
        this.content = content;
    }
}
