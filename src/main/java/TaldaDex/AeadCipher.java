/*
 * Shared base and factory for authenticated (AEAD) ciphers, with concrete subclasses for AES-GCM
 * and ChaCha20-Poly1305 chosen by name or numeric id. It holds the nonce, tag, tag length and
 * associated data. The create methods hand these to the subclass's newCipher when encrypting, or
 * to newCipherWithTag with the stored tag when decrypting. Tag lengths are checked in bits against
 * the ranges the subclass places in tagLengthRanges.
 */
package TaldaDex;

public abstract class AeadCipher extends AeadCipherBase {
   public static final int ERROR_BASE = 2001;
   public static final int AES_GCM_ID = 0;
   public static final int CHACHA20_POLY1305_ID = 1;
   public static final int INVALID_ID = 2;
   public static final String AES_GCM_NAME = "AES-GCM";
   public static final String CHACHA20_POLY1305_NAME = "CHACHA20-POLY1305";
   public static final String INVALID_NAME = "Invalid";
   protected byte[] tag = new byte[0];
   private byte[] nonce = new byte[0];
   private int tagLength;
   /**
    * The subclass must fill this before setTag or setTagLength is called, because isValidTagLength
    * iterates it without a null check.
    */
   protected SizeRange[] tagLengthRanges = null;

   public void setNonce(byte[] nonce) {
      // Stored as a copy, so later changes to the caller's array don't alter it; getNonce,
      // however, returns the stored array itself.
      this.nonce = (byte[])nonce.clone();
   }

   public byte[] getNonce() {
      return this.nonce;
   }

   public void setTag(byte[] tag) throws QueryException {
      this.tag = tag;
      // The tag is kept by reference and its length is checked in bits, so a 16-byte tag gives
      // 128. The field is assigned before the check, so it holds the new array even when the
      // length is rejected.
      this.setTagLength(this.tag.length * 8);
   }

   public byte[] getTag() {
      return this.tag;
   }

   public int getTagLength() {
      return this.tagLength;
   }

   public void setTagLength(int tagLength) throws QueryException {
      if (!this.isValidTagLength(tagLength)) {
         throw new QueryException("Tag length is not valid.");
      } else {
         this.tagLength = tagLength;
      }
   }

   @Override
   public void setAssociatedData(byte[] data) {
      this.associatedData = (byte[])data.clone();
   }

   public abstract AeadTransform newCipher(byte[] key, byte[] associatedData, byte[] nonce) throws QueryException;

   public abstract AeadTransform newCipherWithTag(byte[] key, byte[] associatedData, byte[] nonce, byte[] tag) throws QueryException;

   @Override
   public CryptoTransform createEncryptor() throws QueryException {
      // Only encryption generates a key when none is set; createDecryptor passes the current key
      // as it is.
      if (this.key == null) {
         this.generateKey();
      }

      return this.buildEncryptor(this.key, this.associatedData, this.nonce);
   }

   @Override
   public CryptoTransform createDecryptor() throws QueryException {
      return this.buildDecryptor(this.key, this.associatedData, this.nonce);
   }

   @Override
   public CryptoTransform createEncryptorFor(byte[] key, byte[] associatedData) throws QueryException {
      // These variants take the key and associated data from the caller but still use the stored
      // nonce, and for decryption the stored tag.
      return this.newCipher(key, associatedData, this.nonce);
   }

   @Override
   public CryptoTransform createDecryptorFor(byte[] key, byte[] associatedData) throws QueryException {
      return this.newCipherWithTag(key, associatedData, this.nonce, this.tag);
   }

   public AeadTransform buildEncryptor(byte[] key, byte[] associatedData, byte[] nonce) throws QueryException {
      return this.newCipher(key, associatedData, nonce);
   }

   public AeadTransform buildDecryptor(byte[] key, byte[] associatedData, byte[] nonce) throws QueryException {
      return this.newCipherWithTag(key, associatedData, nonce, this.tag);
   }

   public static AeadCipher createAesGcm() throws QueryException {
      return createByName("AES-GCM");
   }

   public static AeadCipher createByName(String name) throws QueryException {
      return createById(algorithmIdOf(name));
   }

   /**
    * Id 0 yields AES-GCM and 1 yields ChaCha20-Poly1305; INVALID_ID and every other value throw.
    */
   public static AeadCipher createById(int algorithmId) throws QueryException {
      if (algorithmId == AES_GCM_ID) {
         return new AesGcmCipher();
      } else if (algorithmId == CHACHA20_POLY1305_ID) {
         return new ChaCha20Poly1305Cipher();
      } else {
         throw new QueryException("Cryptographic algorithmId " + algorithmId + " is not supported.");
      }
   }

   /**
    * Steps through each range from min to max by its step; min 96, max 128, step 8 accepts 96,
    * 104, 112, 120 and 128 and rejects 100.
    */
   private boolean isValidTagLength(int length) {
      for(int index = 0; index < this.tagLengthRanges.length; ++index) {
         SizeRange range = this.tagLengthRanges[index];

         for(int candidate = range.getMin(); candidate <= range.getMax(); candidate += range.getStep()) {
            if (candidate == length) {
               return true;
            }
         }
      }

      return false;
   }

   public static int algorithmIdOf(String name) throws QueryException {
      // Upper-casing makes the match case-insensitive, so "aes-gcm" resolves to 0.
      name = name.toUpperCase();
      if ("AES-GCM".equals(name)) {
         return AES_GCM_ID;
      } else if ("CHACHA20-POLY1305".equals(name)) {
         return CHACHA20_POLY1305_ID;
      } else {
         throw new QueryException("Cryptographic algorithm " + name + " is not supported.");
      }
   }

   /**
    * Unlike algorithmIdOf, this never throws; unknown ids map to INVALID_NAME's text.
    */
   public static String algorithmNameOf(int algorithmId) {
      if (algorithmId == AES_GCM_ID) {
         return "AES-GCM";
      } else {
         return algorithmId == CHACHA20_POLY1305_ID ? "CHACHA20-POLY1305" : "Invalid";
      }
   }
}
