/*
 * SHA3-256 on the shared Keccak digest: 256-bit output with a 136-byte rate. clone builds a fresh
 * instance and copies the current state into it.
 */
package TaldaDex;

public class Sha3Digest256 extends KeccakDigest {
   public Sha3Digest256() {
      this.outputBits = 256;
      this.rateBytes = 136;

      try {
         this.reset();
      } catch (Exception e) {
      }

   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      Sha3Digest256 copy = new Sha3Digest256();
      super.copyStateTo(copy);
      return copy;
   }
}
