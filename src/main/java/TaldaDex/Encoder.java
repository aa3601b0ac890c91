package TaldaDex;

/**
 * ASN.1 element of any type in the BaseEncoder family: keeps what it read and writes it back.
 */
class Encoder extends BaseEncoder
{
    public Encoder()
    {
    }

    public Encoder(int tag, byte[] content)
    {
        this.tag = tag;
        this.content = content;
    }
}
