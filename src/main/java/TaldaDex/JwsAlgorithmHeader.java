/*
 * Holds the JWS "alg" header parameter as a numeric id, together with bit flags that choose which
 * certificate parameters addParameters emits. Names HS, RS, ES and PS with 256, 384 or 512, plus
 * "none", map to ids 0 through 12, and any other name maps to -1. The category tests group those
 * ids. addParameters always writes "alg". It then uses the flags and the inherited certificate to
 * load a chain, and sets the certificate-chain, certificate-data and SHA-1 thumbprint fields.
 */
package TaldaDex;

import java.util.Vector;

class JwsAlgorithmHeader extends JoseHeader
{
	/**
	 * 0-2 are HMAC, 3-5 and 9-11 are RSA (RS and PS), 6-8 are ECDSA, 12 is unsecured and -1 is
	 * unknown; 0 after reset means HS256.
	 */
	private int algorithmId;
	/**
	 * Bit 1 includes the certificate, bit 2 the chain, bit 4 the SHA-1 thumbprint and bit 8 a JWK.
	 */
	private int flags;
	/**
	 * Its value is also passed to CertificateLoader.loadChain when the chain is built.
	 */
	private TextBuffer buffer = new TextBuffer();

	public JwsAlgorithmHeader()
	{
		reset();
	}

	public int getAlgorithmId()
	{
		return algorithmId;
	}

	public void setAlgorithmId(int algorithmId)
	{
		this.algorithmId = algorithmId;
	}

	public String getAlgorithmName()
	{
		return toAlgorithmName(algorithmId);
	}

	/**
	 * An unrecognized name stores -1, and getAlgorithmName then returns an empty string.
	 */
	public void setAlgorithmName(String algorithm)
	{
		algorithmId = toAlgorithmId(algorithm);
	}

	@Override
	public void reset()
	{
		super.reset();
		algorithmId = 0;
		flags = 0;
		buffer.clear();
	}

	public boolean isHmac()
	{
		return algorithmId == 0 || algorithmId == 1 || algorithmId == 2;
	}

	public boolean isRsa()
	{
		return algorithmId == 3 || algorithmId == 4 || algorithmId == 5
			|| algorithmId == 9 || algorithmId == 10 || algorithmId == 11;
	}

	public boolean isEcdsa()
	{
		return algorithmId == 6 || algorithmId == 7 || algorithmId == 8;
	}

	public boolean isUnsecured()
	{
		return algorithmId == 12;
	}

	public boolean isUnknownAlgorithm()
	{
		return algorithmId == -1;
	}

	public void setEncodedValue(String encodedValue)
	{
		buffer.setValue(encodedValue);
	}

	public String getEncodedValue()
	{
		return buffer.getValue();
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public int getFlags()
	{
		return flags;
	}

	public boolean isIncludeCertificate()
	{
		return (flags & 1) != 0;
	}

	public boolean isIncludeCertificateChain()
	{
		return (flags & 2) != 0;
	}

	public boolean isIncludeSha1Thumbprint()
	{
		return (flags & 4) != 0;
	}

	public boolean isIncludeJwk()
	{
		return (flags & 8) != 0;
	}

	@Override
	protected void addParameters(Vector parameters)
	{
		// For an unknown id the emitted "alg" value is empty.
		addParameter(parameters, "alg", getAlgorithmName(), 2);

		if (getFlags() != 0)
		{
			// The chain is loaded only for RSA or ECDSA with nonzero flags. Bits 1, 2 or 4 first
			// require a certificate with a subject, while bit 8 alone still loads the chain.
			if (isEcdsa() || isRsa())
			{
				if (isIncludeCertificate() || isIncludeCertificateChain()
					|| isIncludeSha1Thumbprint())
				{
					if (certificate.isEmpty()
						|| EncodingUtils.isNullOrEmpty(certificate
							.getSubject()))
					{
						throw new JoseException(205,
							"Certificate must be set to an X.509 certificate for the specified IncludeCertificateFormat.");
					}
				}

				prepareCertificate();
				Vector certificateList = new Vector();
				CertificateLoader.loadChain(certificate,
					buffer.getValue(), certificateList);
				for (int i = 0; i < certificateList.size(); i++)
				{
					addCertificate(EncodingUtils
						.encodeBase64(((CertificateData) certificateList.get(i)).getEncoded()));
				}
			}
		}

		// The chain and thumbprint steps below run for any algorithm, while bit 1 applies only to
		// RSA or ECDSA.
		CertificateList idList = getCertificateList();

		if (isIncludeCertificate() && (isRsa() || isEcdsa()))
		{
			TextBuffer collection = new TextBuffer();
			encodeCertificates(idList,
				collection);
			setCertificateChain(collection.getValue());
		}

		if (isIncludeCertificateChain())
		{
			CertificateData cert = new CertificateData(
				7, idList
					.get(0), "",
				"*");
			setCertificateData(cert.toBytes());
		}

		if (isIncludeSha1Thumbprint())
		{
			CertificateData cert = new CertificateData(
				7, idList
					.get(0), "",
				"*");
			setSha1Thumbprint(cert.getSha1Fingerprint());
		}

		// Bit 8 always ends in JoseException 206, after the earlier steps have already run.
		if (isIncludeJwk())
		{
			throw new JoseException(206, "JWK is not yet implemented for IncludeCertificateFormat.");
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		JwsAlgorithmHeader copy = (JwsAlgorithmHeader) super.clone();
		// The copy gets its own TextBuffer holding the same text, so the two headers do not share
		// one buffer.
		copy.buffer = new TextBuffer();
		copy.buffer.setValue(buffer.getValue());
		return copy;
	}

	/**
	 * Names are tested in the order HS, RS, ES, PS, then "none", using TextBuffer.matches; no
	 * match returns -1.
	 */
	private static int toAlgorithmId(String algorithm)
	{
		TextBuffer work = new TextBuffer();
		work.setValue(algorithm);

		if (work.matches("HS256"))
		{
			return 0;
		}
		else if (work.matches("HS384"))
		{
			return 1;
		}
		else if (work.matches("HS512"))
		{
			return 2;
		}
		if (work.matches("RS256"))
		{
			return 3;
		}
		else if (work.matches("RS384"))
		{
			return 4;
		}
		else if (work.matches("RS512"))
		{
			return 5;
		}
		if (work.matches("ES256"))
		{
			return 6;
		}
		else if (work.matches("ES384"))
		{
			return 7;
		}
		else if (work.matches("ES512"))
		{
			return 8;
		}
		if (work.matches("PS256"))
		{
			return 9;
		}
		else if (work.matches("PS384"))
		{
			return 10;
		}
		else if (work.matches("PS512"))
		{
			return 11;
		}

		if (work.matches("none"))
		{
			return 12;
		}

		return -1;
	}

	/**
	 * Inverse of toAlgorithmId; any other id, including -1, gives an empty string.
	 */
	private static String toAlgorithmName(int algorithmId)
	{
		switch (algorithmId)
		{
		case 0:
			return "HS256";
		case 1:
			return "HS384";
		case 2:
			return "HS512";

		case 3:
			return "RS256";
		case 4:
			return "RS384";
		case 5:
			return "RS512";

		case 6:
			return "ES256";
		case 7:
			return "ES384";
		case 8:
			return "ES512";

		case 9:
			return "PS256";
		case 10:
			return "PS384";
		case 11:
			return "PS512";

		case 12:
			return "none";

		default:
			return "";
		}

	}
}
