/*
 * Builds a key from an encoded byte buffer. It skips two leading ints and reads five byte strings
 * as unsigned BigIntegers into p, g, q, y and x, in that order. Any read failure becomes error
 * 280, and the passphrase is stored afterwards.
 */
package TaldaDex;

import java.math.BigInteger;

class EncryptedKeyReader extends DsaPrivateKey {
  public EncryptedKeyReader(byte[] ekey, String psw) {
    SshBuffer reader = new SshBuffer(ekey);

    try {
      reader.readInt();
      reader.readInt();
      this.p = new BigInteger(1, reader.readBytes());
      this.g = new BigInteger(1, reader.readBytes());
      this.q = new BigInteger(1, reader.readBytes());
      this.y = new BigInteger(1, reader.readBytes());
      this.x = new BigInteger(1, reader.readBytes());
    } catch (Exception e) {
      throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
    }

    this.setPassphrase(psw);
  }
}
