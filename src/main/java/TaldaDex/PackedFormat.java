package TaldaDex;

/**
 * Packet of type 48 made of prefix, map or list, tail and trailer sections.
 */
class PackedFormat extends PacketMessage {
	PrefixSection prefixCoder = new PrefixSection();
	CodecStage mapCoder = new CodecStage();
	CodecStage listCoder = new CodecStage();
	CodecStage tailCoder = new CodecStage();
	CodecStage trailerCoder = new CodecStage();

	public PackedFormat() {
		this.messageType = 48;
	}

	@Override
	public void writeTo(PacketBuffer target) throws ConnectionException {
		PacketBuffer body = new PacketBuffer();
		this.prefixCoder.writeTo(body);
		this.mapCoder.writeTo(body);

		// Only the map section is written; listCoder is never written here.
		this.tailCoder.writeTo(body);
		this.trailerCoder.writeTo(body);

		body.writeHeader(this.messageType);

		target.append(body.toByteArray());
	}

	@Override
	protected int decode(byte[] data, int offset) {
		// Each section returns the offset it reached; an incomplete section stops decoding there
		// so decoding can resume when more data arrives.
		int i = this.prefixCoder.readFrom(data, offset);
		if (!this.prefixCoder.complete) return i;

		// the prefix kind selects which section follows it
		if (this.prefixCoder.kind == 0) {
			i = this.mapCoder.readFrom(data, i);
			if (!this.mapCoder.complete) return i;
		} else if (this.prefixCoder.kind == 2) {
			i = this.listCoder.readFrom(data, i);
			if (!this.listCoder.complete) return i;
		}

		int j = this.tailCoder.readFrom(data, i);
		if (!this.tailCoder.complete) return j;

		i = j;

		j = this.trailerCoder.readFrom(data, i);
		if (!this.trailerCoder.complete) return j;

		return readRemainder(data, j);
	}
}
