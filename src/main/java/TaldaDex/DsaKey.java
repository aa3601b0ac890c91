/*
 * Holds DSA key parameters and turns them into JCA key objects: callers set the public BigInteger
 * fields, then buildKeys checks them, derives the public value when needed, and builds publicKey
 * and privateKey through a KeyFactory.
 */
package TaldaDex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

class DsaKey extends AsymmetricKey {
   public BigInteger privateValue = null;
   public BigInteger primeValue = null;
   public BigInteger subprimeValue = null;
   public BigInteger baseValue = null;
   public BigInteger publicValue = null;

   public DsaKey() {
      keyType = 2;
   }

   public void buildKeys(String p) {
      // primeValue, subprimeValue and baseValue are all required, plus at least one of publicValue
      // and privateValue; each failure, including one from the key factory, becomes error 280.
      if (primeValue == null || subprimeValue == null || baseValue == null) {
         throw new ErrorCodeException(280, "DSA key data is missing one or more parameters.");
      }

      if (publicValue == null && privateValue == null) {
         throw new ErrorCodeException(280, "DSA key data contained no public or private values.");
      }

      // Derive the public value from the private one when only the latter is known.
      if (publicValue == null) {
         // publicValue is baseValue to the power privateValue mod primeValue; with base 2, private
         // value 3 and prime 7 this is 8 mod 7 = 1.
         publicValue = baseValue.modPow(privateValue, primeValue);
      }

      try {
         KeyFactory keyFactory = getKeyFactory("DSA", p);
         if (publicValue != null) {
            publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(publicValue, primeValue, subprimeValue, baseValue));
         }

         if (privateValue != null) {
            privateKey = keyFactory.generatePrivate(new DSAPrivateKeySpec(privateValue, primeValue, subprimeValue, baseValue));
         }

      } catch (Exception exc) {
         throw new ErrorCodeException(280, "Could not validate DSA key data.");
      }
   }

   @Override
   public int getKeySize() {
      // The key size is the bit length of the prime, or 0 while the prime is unset.
      return primeValue != null ? primeValue.bitLength() : 0;
   }
}
