package TaldaDex;

class PacketWriter2 {
   Executor encoder;
   ResultCursor results;
   int offset;
   PacketBuilder buffer;

   public PacketWriter2(Executor encoder, ResultCursor results, int offset) {
      this.offset = offset;
      this.results = results;
      this.encoder = encoder;
      this.buffer = new PacketBuilder();
   }

   public void writeRecord(PacketChannel channel) throws SqlException {
      this.encoder.writeRow(channel, this.buffer, PacketSerializer.CMD_SELECT, this.offset);
   }

   public void advance(int amount) {
      this.offset += amount;
   }

   public void writeTrailer(PacketChannel channel) throws SqlException {
      this.encoder.writeDone(channel, this.results, this.buffer, true);
   }

   /**
    * Writes the rows left, one at a time, until the client's window stops the sending again (the
    * writer is then back on the channel) or the rows end, which writes the trailer.
    */
   public void resume(PacketChannel channel) throws SqlException {
      // The writer is cleared first, so hasWriter is true only if writing a row put it back on the
      // channel.
      channel.setWriter(null);
      try {
         while (this.results.next()) {
            this.writeRecord(channel);
            // offset counts rows written and is passed with every row.
            this.advance(1);
            if (channel.hasWriter()) {
               return;
            }
         }
      } catch (SqlException e) {
         // A SqlException passes through unchanged. Anything else is wrapped with code 16.
         throw e;
      } catch (Exception e) {
         throw new SqlException(16, DecodeException.describe(e));
      }
      // The trailer is written only once the rows end, never after a pause.
      this.writeTrailer(channel);
   }
}
