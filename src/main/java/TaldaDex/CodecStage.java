package TaldaDex;

/**
 * ASN.1 element of any type in the CompositeCodec family: keeps what it read and writes it back.
 */
class CodecStage extends CompositeCodec
{
    public CodecStage()
    {
    }

    public CodecStage(int tag, byte[] content)
    {
        this.tag = tag;
        this.content = content;
    }
}
