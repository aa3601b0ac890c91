/*
 * Holds the password bytes, stored without copying, and the KeyLength passed to its constructor.
 */
package TaldaDex;

import java.security.spec.KeySpec;

class KeyMaterialSpec implements KeySpec {	
	private byte[] 	password; 

	private KeyLength keySize; 
	
	public KeyMaterialSpec(byte[] password, KeyLength keySize){		
		this.keySize = keySize; 
		this.password = password;		
	}
}
