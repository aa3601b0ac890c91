package TaldaDex;

import java.math.BigInteger;

/**
 * Decodes an RSA private key from ASN.1 data, unwrapping an encrypted shell when present.
 */
class RsaPrivateKeyDecoder extends RsaKeyData2 {

	public RsaPrivateKeyDecoder(byte[] encodedKey, String password) {
		byte[] data;

		// the ASN.1 parser
		Asn1Reader root = new Asn1Reader(encodedKey);

		// A failure to enter the root object is reported as a wrong password, error 280.
		try {
			// make sure we can get into the root object to look inside.
			root.enter();
			root.readHeader();
		} catch (Exception e) {
			// the key couldn't be decoded
			throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
		}
		data = root.readData();
		// see if we're in an encrypted shell.
		if ((root.getType() & 0x10) == 0x10) {
			// Only the two leading items are skipped; the payload is then read from the outer
			// reader.
			Asn1Reader encryptedRoot = new Asn1Reader(data);

			// skip over the two leading items.
			encryptedRoot.skipNext();
			encryptedRoot.skipSequence();

			data = root.readData();

			if ((root.getType() & 0x04) == 0x04) {
				// An octet-string payload holds one nested item, so parsing restarts on it.
				root = new Asn1Reader(data);

				// one and only property is another string. get it.
				root.enter();
				root.readHeader();

				data = root.readData();
			}
		}

		// the key values follow only for this type flag.
		if ((root.getType() & 0x02) == 0x02) {
			// Eight integers are read in order, each as an unsigned magnitude; any read failure is
			// reported as a wrong password.
			try {
				modulus = new BigInteger(1, data);
				publicExponent = new BigInteger(1, root.readData());
				privateExponent = new BigInteger(1, root.readData());
				primeP = new BigInteger(1, root.readData());
				primeQ = new BigInteger(1, root.readData());
				primeExponentP = new BigInteger(1, root.readData());
				primeExponentQ = new BigInteger(1, root.readData());
				crtCoefficient = new BigInteger(1, root.readData());
			} catch (Exception e) {
				// the key values couldn't be decoded
				throw new ErrorCodeException(280, "Error decoding key: password was incorrect.");
			}
		} else {
			throw new ErrorCodeException(280, "Unknown ASN.1 format for RSA key.");
		}

		// Key objects are built only after all eight fields are set.
		buildKeys(password);

	}

}
