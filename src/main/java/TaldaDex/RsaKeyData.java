/*
 * Holds RSA key components in public fields that a caller fills in; buildKeys then turns them into
 * key objects through a KeyFactory from getKeyFactory. A public key is built whenever the public
 * exponent is set, and a private key whenever the private exponent is set, in CRT form when the
 * public exponent and both primes are also known. getKeySize reports the modulus length in bits.
 */
package TaldaDex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

class RsaKeyData extends KeyData {
	public BigInteger modulus = null;
	public BigInteger publicExponent = null;
	public BigInteger privateExponent = null;
	public BigInteger prime1 = null;
	public BigInteger prime2 = null;
	public BigInteger exponent1 = null;
	public BigInteger exponent2 = null;
	public BigInteger coefficient = null;

	public RsaKeyData() {
		this.keyType = 1;
	}

	/**
	 * Requires the modulus and at least one exponent; these checks and any key factory failure all
	 * raise ConnectionException 280.
	 */
	public void buildKeys(String providerName) throws ConnectionException {
		if (this.modulus == null) {
			throw new ConnectionException(280, "RSA key data contained no modulus.");
		}

		if ((this.publicExponent == null) && (this.privateExponent == null)) {
			throw new ConnectionException(280, "RSA key data contained no public or private values.");
		}

		try {
			KeyFactory rsaKeyFactory = getKeyFactory("RSA", providerName);

			if (this.publicExponent != null) {
				this.publicKey = rsaKeyFactory.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));
			}

			if (this.privateExponent != null) {
				if ((this.publicExponent != null) && (this.prime1 != null) && (this.prime2 != null)) {
					// Missing CRT values are derived and stored back: exponent1 = d mod (p-1),
					// exponent2 = d mod (q-1), coefficient = inverse of q mod p. For p = 61, q =
					// 53, d = 2753 these are 53, 49 and 38.
					if (this.exponent1 == null) {
						this.exponent1 = this.privateExponent.mod(this.prime1.subtract(BigInteger.ONE));
					}

					if (this.exponent2 == null) {
						this.exponent2 = this.privateExponent.mod(this.prime2.subtract(BigInteger.ONE));
					}

					if (this.coefficient == null) {
						this.coefficient = this.prime2.modInverse(this.prime1);
					}

					this.privateKey = rsaKeyFactory.generatePrivate(new RSAPrivateCrtKeySpec(this.modulus, this.publicExponent, this.privateExponent, this.prime1, this.prime2, this.exponent1, this.exponent2, this.coefficient));
				} else {
					this.privateKey = rsaKeyFactory.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));
				}
			}
		} catch (Exception e) {
			throw new ConnectionException(280, "Could not validate RSA key data.");
		}
	}

	@Override
	public int getKeySize()
	{
		// A modulus of 3233 gives 12; no modulus gives 0.
		return this.modulus != null ? this.modulus.bitLength() : 0;
	}
}
