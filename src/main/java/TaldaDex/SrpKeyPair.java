/*
 * Reads a public value, then a private value, from an SshBuffer as non-negative BigIntegers, so a
 * single 0xFF byte gives 255 rather than -1. Any read failure raises DerException 280.
 */
package TaldaDex;

import java.math.BigInteger;

class SrpKeyPair extends BigIntegerKey {
   public SrpKeyPair(SshBuffer buffer, String comment) {
      try {
         this.publicValue = new BigInteger(1, buffer.readBytes());
         this.privateValue = new BigInteger(1, buffer.readBytes());
      } catch (Exception e) {
         throw new DerException(280, "Error decoding key: password was incorrect.");
      }

      this.setComment(comment);
   }
}
