/*
 * Holds RSA key components as big integers and turns them into JCA keys through a KeyFactory for
 * the given provider. buildKeys needs a modulus and at least one exponent. A public exponent
 * yields a public key. A private exponent yields a private key, in CRT form when the public
 * exponent and both primes are known.
 */
package TaldaDex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

class RsaKeyData2 extends AsymmetricKey {
   public BigInteger modulus = null;
   public BigInteger publicExponent = null;
   public BigInteger privateExponent = null;
   public BigInteger primeP = null;
   public BigInteger primeQ = null;
   public BigInteger primeExponentP = null;
   public BigInteger primeExponentQ = null;
   public BigInteger crtCoefficient = null;

   public RsaKeyData2() {
      this.keyType = 1;
   }

   public void buildKeys(String provider) throws ErrorCodeException {
      if (this.modulus == null) {
         throw new ErrorCodeException(280, "RSA key data contained no modulus.");
      } else if (this.publicExponent == null && this.privateExponent == null) {
         throw new ErrorCodeException(280, "RSA key data contained no public or private values.");
      } else {
         try {
            KeyFactory factory = getKeyFactory("RSA", provider);
            if (this.publicExponent != null) {
               this.publicKey = factory.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));
            }

            if (this.privateExponent != null) {
               // With both primes available a CRT key is built, deriving any missing CRT values.
               if (this.publicExponent != null && this.primeP != null && this.primeQ != null) {
                  // The derived values are dP = d mod (p-1), dQ = d mod (q-1) and qInv = q^-1 mod
                  // p; with p = 61, q = 53 and d = 2753 they come to 53, 49 and 38.
                  if (this.primeExponentP == null) {
                     this.primeExponentP = this.privateExponent.mod(this.primeP.subtract(BigInteger.ONE));
                  }

                  if (this.primeExponentQ == null) {
                     this.primeExponentQ = this.privateExponent.mod(this.primeQ.subtract(BigInteger.ONE));
                  }

                  if (this.crtCoefficient == null) {
                     this.crtCoefficient = this.primeQ.modInverse(this.primeP);
                  }

                  this.privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(this.modulus, this.publicExponent, this.privateExponent, this.primeP, this.primeQ, this.primeExponentP, this.primeExponentQ, this.crtCoefficient));
               } else {
                  // Without the public exponent and both primes, only the modulus and private
                  // exponent form the key.
                  this.privateKey = factory.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));
               }
            }

         } catch (Exception e) {
            // Any factory or arithmetic failure, such as q having no inverse mod p, becomes this
            // code 280 error, and the cause is not kept.
            throw new ErrorCodeException(280, "Could not validate RSA key data.");
         }
      }
   }

   @Override
   public int getKeySize() {
      // The bit length of the modulus: a 2048-bit modulus gives 2048 and n = 3233 gives 12, while
      // a missing modulus gives 0.
      return this.modulus != null ? this.modulus.bitLength() : 0;
   }
}
