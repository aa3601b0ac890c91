package TaldaDex;

class PacketWriter2 {
   Executor encoder;
   ResultCursor key;
   int offset;
   PacketBuilder buffer;

   public PacketWriter2(Executor encoder, ResultCursor key, int offset) {
      this.offset = offset;
      this.key = key;
      this.encoder = encoder;
      this.buffer = new PacketBuilder();
   }

   public void writeRecord(PacketChannel channel) throws SqlException {
      this.encoder.writeRow(channel, this.buffer, (short)193, this.offset);
   }

   public void advance(int amount) {
      this.offset += amount;
   }

   public void writeTrailer(PacketChannel channel) throws SqlException {
      this.encoder.writeDone(channel, this.key, this.buffer, true);
   }
}
