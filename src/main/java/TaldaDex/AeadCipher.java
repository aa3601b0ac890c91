package TaldaDex;

public abstract class AeadCipher extends CipherBase {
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
   protected LengthRange[] tagLengthRanges = null;

   public void setNonce(byte[] nonce) {
      this.nonce = (byte[])nonce.clone();
   }

   public byte[] getNonce() {
      return this.nonce;
   }

   public void setTag(byte[] tag) throws CryptoException {
      this.tag = tag;
      this.setTagLength(this.tag.length * 8);
   }

   public byte[] getTag() {
      return this.tag;
   }

   public int getTagLength() {
      return this.tagLength;
   }

   public void setTagLength(int tagLength) throws CryptoException {
      if (!this.isValidTagLength(tagLength)) {
         throw new CryptoException("Tag length is not valid.");
      } else {
         this.tagLength = tagLength;
      }
   }

   @Override
   public void setAssociatedData(byte[] data) {
      this.associatedData = (byte[])data.clone();
   }

   public abstract AeadTransform newCipher(byte[] key, byte[] associatedData, byte[] nonce) throws CryptoException;

   public abstract AeadTransform newCipherWithTag(byte[] key, byte[] associatedData, byte[] nonce, byte[] tag) throws CryptoException;

   @Override
   public CipherTransform createEncryptor() throws CryptoException {
      if (this.key == null) {
         this.generateKey();
      }

      return this.buildEncryptor(this.key, this.associatedData, this.nonce);
   }

   @Override
   public CipherTransform createDecryptor() throws CryptoException {
      return this.buildDecryptor(this.key, this.associatedData, this.nonce);
   }

   @Override
   public CipherTransform createEncryptorFor(byte[] key, byte[] associatedData) throws CryptoException {
      return this.newCipher(key, associatedData, this.nonce);
   }

   @Override
   public CipherTransform createDecryptorFor(byte[] key, byte[] associatedData) throws CryptoException {
      return this.newCipherWithTag(key, associatedData, this.nonce, this.tag);
   }

   public AeadTransform buildEncryptor(byte[] key, byte[] associatedData, byte[] nonce) throws CryptoException {
      return this.newCipher(key, associatedData, nonce);
   }

   public AeadTransform buildDecryptor(byte[] key, byte[] associatedData, byte[] nonce) throws CryptoException {
      return this.newCipherWithTag(key, associatedData, nonce, this.tag);
   }

   public static AeadCipher createAesGcm() throws CryptoException {
      return createByName("AES-GCM");
   }

   public static AeadCipher createByName(String name) throws CryptoException {
      return createById(algorithmIdOf(name));
   }

   public static AeadCipher createById(int algorithmId) throws CryptoException {
      if (algorithmId == 0) {
         return new AesGcmCipher();
      } else if (algorithmId == 1) {
         return new ChaCha20Poly1305Cipher();
      } else {
         throw new CryptoException("Cryptographic algorithmId " + algorithmId + " is not supported.");
      }
   }

   private boolean isValidTagLength(int length) {
      for(int index = 0; index < this.tagLengthRanges.length; ++index) {
         LengthRange range = this.tagLengthRanges[index];

         for(int candidate = range.getMin(); candidate <= range.getMax(); candidate += range.getStep()) {
            if (candidate == length) {
               return true;
            }
         }
      }

      return false;
   }

   public static int algorithmIdOf(String name) throws CryptoException {
      name = name.toUpperCase();
      if ("AES-GCM".equals(name)) {
         return 0;
      } else if ("CHACHA20-POLY1305".equals(name)) {
         return 1;
      } else {
         throw new CryptoException("Cryptographic algorithm " + name + " is not supported.");
      }
   }

   public static String algorithmNameOf(int algorithmId) {
      if (algorithmId == 0) {
         return "AES-GCM";
      } else {
         return algorithmId == 1 ? "CHACHA20-POLY1305" : "Invalid";
      }
   }
}
