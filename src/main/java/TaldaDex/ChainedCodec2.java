/*
 * Encodes and decodes a composite value made of three CodecStage parts followed by tag 48.
 */
package TaldaDex;

class ChainedCodec2 extends CompositeCodec {
    CodecStage firstStage;
    CodecStage secondStage;
    CodecStage thirdStage;

    public ChainedCodec2() {
        firstStage = new CodecStage();
        secondStage = new CodecStage();
        thirdStage = new CodecStage();
        tag = 48;
    }

    @Override
    public void encode(PacketBuffer b) throws ConnectionException {
        // The stages and then the tag are written to a separate buffer first, so b receives them
        // as one byte array.
        PacketBuffer b2 = new PacketBuffer();
        firstStage.encode(b2);
        secondStage.encode(b2);
        thirdStage.encode(b2);
        b2.writeTag(tag);
        b.writeBytes(b2.toByteArray());
    }

    // each stage continues where the previous one stopped, as long as it completed
    @Override
    protected int decode(byte data[], int i) {
        i = firstStage.decodeFrom(data, i);
        if (!firstStage.complete)
            return i;
        i = secondStage.decodeFrom(data, i);
        if (!secondStage.complete)
            return i;
        i = thirdStage.decodeFrom(data, i);
        if (!thirdStage.complete)
            return i;
        // The trailer is read only after all three stages complete; otherwise decoding stops at
        // the index reached.
        return decodeTrailer(data, i);
    }
}
