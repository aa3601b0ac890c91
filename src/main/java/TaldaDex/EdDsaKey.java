/*
 * Builds JCE public and private key objects from raw EdDSA key bytes, either through a key factory
 * or directly, and reports the key's curve id and its object identifier.
 */
package TaldaDex;

import java.security.KeyFactory;

class EdDsaKey extends JceKeyBase
{

	public EdDsaKey()
	{
		super();
	}
	@Override
	public int getCurveId() {
		// The public key's curve is preferred; 0 means no key object is loaded.
		if((jcePublicKey!=null)) {
			return ((EdDsaPublicKey)jcePublicKey).getCurve();
		}
		else if((jcePrivateKey!=null)) {
			return ((EdDsaPrivateKey)jcePrivateKey).getCurve();
		}
		return 0;
	}

	public EdDsaKey(int curve, byte[] pubBytes, byte[] privBytes, String password, String privateKeyPassword) throws ConnectionException
	{
		
		this.curve = curve;
		this.publicKey = pubBytes;
		this.privateKey = privBytes;
		name = password;
		// The fields must be set before loadKey runs, because it reads them.
		loadKey(privateKeyPassword);
	}
	public int curve;
	public byte[] publicKey;
	public byte[] privateKey;
	public String name;
	
	public void loadKey(String privateKeyPassword) throws ConnectionException{
		
		if (privateKey == null && publicKey == null) {
			throw new ConnectionException("EdDsa key data contained no public or private values.");
		}
		
		// This is set before parsing, so it stays 4 even when parsing fails.
		keyType = 4;
		EdDsaDomain ecDomain = new EdDsaDomain(curve);
		
		try {
			// A non-empty privateKeyPassword selects the key-factory route. On either route, any
			// failure becomes ConnectionException 280.
			if(!StringHelper.isEmpty(privateKeyPassword)) {
				KeyFactory factory = getKeyFactory("EdDSA", privateKeyPassword);
				if (null != publicKey) {
					jcePublicKey = factory.generatePublic(
							new EdDsaPublicKeySpec(publicKey, ecDomain));
				}
				if (null != privateKey) {
					jcePrivateKey = factory.generatePrivate(
							new EdDsaPrivateKeySpec(privateKey, ecDomain));
				}
			} else {
				if (null != publicKey) {
					jcePublicKey = new EdDsaPublicKey(this.publicKey, ecDomain);
				}
				if (null != privateKey) {
					jcePrivateKey = new EdDsaPrivateKey(this.privateKey, this.publicKey, this.name, ecDomain);
				}
			}
		} catch (Exception ex) {
			throw new ConnectionException(280, "Could not validate EdDSA key data.");
		}
			
		
	}
	
	public static String getCurveOid(int curveId) {
		// Ids other than 3 and 4 give an empty string.
		String result = "";
		if(curveId == 3)
			result = "1.3.101.112";
		else
			if(curveId == 4)
				result = "1.3.101.113";
		return result;
	}
}
