/*
 * Block cipher whose subkeys are computed once from the key and applied in place to the base
 * class's current block; IV use and padding are forced on.
 */
package TaldaDex;

class KeyScheduleBlockCipher extends ScheduleBlockBase {
   private int[] subkeys;

   KeyScheduleBlockCipher(byte[] key, byte[] iv, int mode, int paddingScheme, int direction) {
      super(iv, 8, 8, mode, paddingScheme, direction);
      this.subkeys = CipherRounds.scheduleKey(key);
      this.hasIv = true;
      this.usePadding = true;
   }

   @Override
   protected void encryptBlock() throws Exception {
      CipherRounds.processBlock(this.block, this.subkeys);
   }
}
