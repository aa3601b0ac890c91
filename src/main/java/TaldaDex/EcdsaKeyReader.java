/*
 * Reads an ECDSA private key from an SshBuffer, as a curve name text followed by the private key
 * bytes. It also writes an ECDSA public key into a buffer in SSH form: key type, curve name, then
 * the encoded point.
 */
package TaldaDex;

import java.security.interfaces.ECPublicKey;

class EcdsaKeyReader extends EcdsaKey {
   public EcdsaKeyReader(SshBuffer buffer, String comment) {
      Object placeholder = null;

      String curveName;
      // A failure in either read raises the same DerException, code 280. The curve lookup between
      // them sits outside both try blocks, so its errors propagate unchanged.
      try {
         curveName = curveNameOf(buffer.readText());
      } catch (Exception e) {
         throw new DerException(280, "Error decoding key: password was incorrect.");
      }

      this.curve = EcCurves.forName(curveName);

      try {
         this.loadPrivateKey(buffer.readBytes(), curveName);
      } catch (Exception e) {
         throw new DerException(280, "Error decoding key: password was incorrect.");
      }

      this.setComment(comment);
   }

   public static void encodePublicKey(ECPublicKey key, SshBuffer buffer) {
      // A null key or a null buffer writes nothing.
      if (key != null && buffer != null) {
         int size = curveSize(key.getParams());
         String sshName = sshCurveName(EcCurves.nameForSize(size));
         buffer.writeString("ecdsa-sha2-" + sshName);
         buffer.writeString(sshName);
         byte[] x = toUnsignedBytes(key.getW().getAffineX());
         byte[] y = toUnsignedBytes(key.getW().getAffineY());
         buffer.writeBytes(encodePoint(x, y, size));
      }

   }
}
