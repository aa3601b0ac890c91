package TaldaDex;

/**
 * Cipher mode whose block step runs AesCipherCore with a key schedule expanded from source.
 */
class FrameDecoder extends ForwardBlockBase {

   private int[] state = new int[64];
   private int rounds = 10;


   FrameDecoder(byte[] source, byte[] nonce, int counter, int round, int outputs) {
      super(nonce, 16, 16, counter, round, outputs);
      // The round count comes from the key expansion and overrides the default of 10.
      this.rounds = AesCipherCore.expandKey(source, this.state, new int[64]);
      this.initialized = true;
      this.active = true;
   }

   @Override
   protected void process() throws Exception {
      AesCipherCore.transformBlock(this.block, this.state, this.rounds);
   }
}
