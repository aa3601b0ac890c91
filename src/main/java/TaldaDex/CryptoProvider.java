/*
 * Declares abstract factories for MAC, digest, cipher, key generator, key factory and signature
 * engines by algorithm name, plus a static default provider. The default starts as a
 * DefaultCryptoProvider; setProvider replaces it and getProvider returns whichever was set last.
 */
package TaldaDex;

abstract class CryptoProvider {
    // Default value.
    private static CryptoProvider provider = new DefaultCryptoProvider();

    public abstract String getName();
    
    public abstract MacEngine getMac(String algorithm) throws QueryException; 
    public abstract CryptoEngine getDigest(String algorithm) throws QueryException; 
    public abstract CryptoEngine getCipher(String algorithm) throws QueryException;
    

    public abstract KeyGeneratorEngine getKeyGenerator(String algorithm) throws QueryException; 
    public abstract KeyFactoryEngine getKeyFactory(String algorithm) throws QueryException; 
    
    public abstract SignatureEngine getSignature(String algorithm) throws QueryException;
    
 	public static Object instantiate(java.lang.Class c) throws Exception {
		return c.newInstance();            
	}
  
    public static void resetProvider(boolean jnadeploy){
        setProvider(createProvider(jnadeploy));                    
    }

    /**
	 * Set the default Crypto provider.
	 *           
	 * @param value_i may be one of the following types: CryptoProvider or String.
	 */
    public static void setProvider(Object value_i){
		// A null argument matches neither type test and leaves the provider unchanged, as does any
		// non-String type.
		if (value_i instanceof CryptoProvider) 
			provider = (CryptoProvider)value_i;
		else if ((value_i instanceof String)){
			String s = (String)value_i;
			// An empty string, or the fixed default name compared without case, restores a new
			// DefaultCryptoProvider. Any other string goes to ReflectiveCryptoProvider, and its
			// failure becomes a DerException with code 202.
			if ((s == null) || (s.length() == 0) || TextUtil.equalsIgnoreCase(s, "/n software Default Crypto Provider"))
				provider = new DefaultCryptoProvider();
			else{
				try{					
					// Set the default Crypto provider
					provider = new ReflectiveCryptoProvider(s);					
				} catch (Exception e) {
					throw new DerException(e, 202, 
						"Could not set default crypto provider: " + DerException.messageOf(e));
				}
			}		
		}
    }

    public static CryptoProvider getProvider(){
        return provider;
    }
    
    public static CryptoProvider  createProvider(boolean jnadeploy){        
        // The flag is not consulted; each call returns a new default provider.
        return new DefaultCryptoProvider();
    }
}
