/*
 * Base for message digests: it creates a concrete hash by name and drives a subclass's reset,
 * update and finish steps. hash and hashStream always reset first, feed all input through update,
 * store the result of finish in digest and return a copy. updateAndCopy and digestBlock let a
 * digest run alongside a data stream, passing the bytes through unchanged.
 */
package TaldaDex;

import java.io.IOException;
import java.io.InputStream;

public abstract class HashAlgorithm implements CryptoTransform {

   public static final String ALGORITHM_MD5 = "MD5";
   public static final String ALGORITHM_SHA1 = "SHA1";
   public static final String ALGORITHM_SHA256 = "SHA256";
   public static final String ALGORITHM_SHA224 = "SHA224";
   public static final String ALGORITHM_SHA384 = "SHA384";
   public static final String ALGORITHM_SHA512 = "SHA512";
   protected int processed = 0;
   protected byte[] digest = new byte[0];
   protected int bufferedLength = 0;


   public static HashAlgorithm createSha1() throws QueryException {
      return create("SHA1");
   }

   /**
    * The name is uppercased first, so "sha-256" and "SHA256" both give Sha256Hash. SHA1 and MD5
    * match only without a hyphen, and SHA224 is not matched at all, so names like "SHA-1" or
    * "SHA224" reach the exception.
    */
   public static HashAlgorithm create(String algorithm) throws QueryException {
      if(!StringHelper.isNullOrEmpty(algorithm)) {
         algorithm = algorithm.toUpperCase();
         if(algorithm.equals("SHA1")) {
            return new Sha1Hash();
         }

         if(algorithm.equals("MD5")) {
            return new Md5Hash();
         }

         if(!algorithm.equals("SHA-256") && !algorithm.equals("SHA256")) {
            if(algorithm.equals("SHA-384") || algorithm.equals("SHA384")) {
               return new Sha384Hash();
            }

            if(algorithm.equals("SHA-512") || algorithm.equals("SHA512")) {
               return new Sha512Hash();
            }
         } else {
            return new Sha256Hash();
         }
      }

      throw new QueryException("Hash algorithm " + algorithm + " is not supported.");
   }

   @Override
   public boolean isReusable() {
      return true;
   }

   @Override
   public boolean isStreaming() {
      return true;
   }

   @Override
   public int getBlockSize() {
      return 0;
   }

   @Override
   public int getPadding() {
      return 0;
   }

   public int getProcessed() {
      return this.processed;
   }

   /**
    * Returns the stored array itself, which is empty until a hash finishes, so changing it alters
    * the stored digest.
    */
   public byte[] getDigest() {
      return this.digest;
   }

   @Override
   public int updateAndCopy(byte[] source, int offset, int length, byte[] output, int outputOffset) throws QueryException {
      this.update(source, offset, length);
      System.arraycopy(source, offset, output, outputOffset, length);
      return length;
   }

   @Override
   public byte[] digestBlock(byte[] source, int offset, int length) throws QueryException {
      this.update(source, offset, length);
      this.digest = this.finish();
      byte[] output = new byte[length];
      System.arraycopy(source, offset, output, 0, length);
      return output;
   }

   public abstract void reset() throws QueryException;

   public byte[] hash(byte[] source) throws QueryException {
      return this.hash(source, 0, source.length);
   }

   /**
    * Resetting first keeps leftover state from earlier calls out of the result, and the clone
    * keeps the caller's array separate from the stored digest.
    */
   public byte[] hash(byte[] source, int offset, int length) throws QueryException {
      this.reset();
      this.update(source, offset, length);
      this.digest = this.finish();
      return this.digest.clone();
   }

   public byte[] hashStream(InputStream source) throws QueryException, IOException {
      this.reset();
      byte[] buffer = new byte[32768];
      int count = 0;

      int read;
      // Reads in 32768-byte chunks and stops once read returns zero or less, such as -1 at end of
      // stream.
      while((read = source.read(buffer, 0, buffer.length)) > 0) {
         this.update(buffer, 0, read);
      }

      this.digest = this.finish();
      return this.digest.clone();
   }

   protected abstract void update(byte[] source, int offset, int length) throws QueryException;

   protected abstract byte[] finish() throws QueryException;
}
