/*
 * Runs TwofishCore as the block step of OperationBlockBase: the constructor expands the key once
 * into round keys and tables, and processBlock decrypts the block when mode is 3 or 4 and encrypts
 * it otherwise.
 */
package TaldaDex;

class BlockCipherMode extends OperationBlockBase {
   private int[] roundKeys = new int[40];
   private int[] tables = new int[1024];

   BlockCipherMode(byte[] key, byte[] iv, int IVStartOffset, int IVLength) {
      super(iv, 16, 16, IVStartOffset, IVLength);
      TwofishCore.expandKey(key, this.roundKeys, this.tables);
      initialized = true;
      keyScheduled = true;
   }

   @Override
   protected void processBlock() throws Exception {
      if (mode == 4 || mode == 3) {
         TwofishCore.decryptBlock(block, roundKeys, tables);
      } else {
         TwofishCore.encryptBlock(block, roundKeys, tables);
      }

   }
}
