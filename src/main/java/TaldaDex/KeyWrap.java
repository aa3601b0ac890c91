package TaldaDex;

public class KeyWrap
{
	/* AES Key Wrap default IV constant */
	private static final byte[] DEFAULT_IV = new byte[] {
			(byte) 0xA6, (byte) 0xA6, (byte) 0xA6, (byte) 0xA6,
			(byte) 0xA6, (byte) 0xA6, (byte) 0xA6, (byte) 0xA6
	};
  
	/**
	 * Size of one semiblock; every key length handled here is a multiple of it.
	 */
	private static final int BLOCK_SIZE = 8;
  
	/* Only an 8 byte Initial Integrity Check Register is supported. */
			
	/*
	 * Write a 64-bit value in big endian format to a byte array.
	 * 
	 * It is up to the caller to ensure that there are at least
	 * 'offset+7' positions available in 'buffer'.
	 * 
	 * param value The value that which will be written to the buffer.
	 * param buffer The buffer in which the value will be stored.
	 * param offset Byte offset in the buffer to start writing to.
	 * 
	 */
	private static void writeLongBigEndian(long value, byte[] buffer, int offset)
	{
		// Fills from the last byte back, so the least significant byte of value lands at offset+7.
		for (int i = 7; i >= 0; i--)
		{
			buffer[offset + i] = (byte) (value & 0xffl);
			value >>>= 8;
		}
	}
   
	/*
	 * Wrap key using AES key wrap (RFC3394) with default IV 0xa6a6a6a6a6a6a6a6
	 * 
	 * param kek Key to wrap with
	 * param key Key to be wrapped
	 * param keyOffset Offset inside key byte array
	 * param keyLen Length of key to wrap
	 * returns Wrapped key
	 * 
	 */
	public byte[] wrap(byte[] kek, byte[] key, int keyOffset, int keyLen) throws Exception
	{
		return wrap(kek, null, key, keyOffset, keyLen);
	}
   
	/*
	 * Wrap key using AES key wrap (RFC3394) using an explicit Initial Integrity Check Register
	 * 
	 * param kek Key to wrap with
	 * param iv Initial Integrity Check Register. Null or empty selects the default, otherwise it must be 8 bytes
	 * param key Key to be wrapped
	 * param keyOffset Offset inside key byte array
	 * param keyLen Length of key to wrap, a multiple of 8 and at least 16
	 * returns Wrapped key
	 * 
	 */                     		
	public byte[] wrap(byte[] kek, byte[] iv, byte[] key, int keyOffset, int keyLen) throws Exception
	{
		/* null or zero length IV */
		if((null == iv) || (0 == iv.length))
			iv = DEFAULT_IV;
		
		/* key length not at least 128 bits / not multiple of 64 bits / Kic value length is not 64 bits*/
		if((keyLen < 16) || ((keyLen % 8) != 0) || (8 != iv.length))
			throw new QueryException("Invalid length.");
		
		CipherSpec cipher = new AesCipherSpec3();
		cipher.setMode(1);
		cipher.setPadding(2);
		cipher.setKey(kek);                               	
      	
		CipherEngine kwp = cipher.createEncryptor();
      
		// Output is one semiblock longer than the input, since the integrity register is
		// prepended: a 16 byte key gives 24 bytes.
		byte[] result = new byte[keyLen + BLOCK_SIZE];
		byte[] block = new byte[BLOCK_SIZE * 2];
		// Number of key semiblocks; for a 32 byte key n is 4.
		int n = keyLen / BLOCK_SIZE;
      
		/* integrity register followed by the key blocks */      
		System.arraycopy(iv, 0, result, 0, BLOCK_SIZE);
		System.arraycopy(key, keyOffset, result, BLOCK_SIZE, keyLen);
      
		/* six wrapping rounds over all key blocks */      
		for(int j = 0; j <= 5; j++)
		{
			// Each step encrypts the register together with semiblock i as one 16 byte block.
			for(int i = 1; i <= n; i++)
			{
				System.arraycopy(result, 0, block, 0, BLOCK_SIZE);
				System.arraycopy(result, i * BLOCK_SIZE, block, BLOCK_SIZE, BLOCK_SIZE); 
				kwp.process(block, 0, block.length, block, 0);               	
				// The step counter i + n*j runs from 1 to 6n and is XORed into the register; with
				// n = 4 the final step uses 24.
				writeLongBigEndian(i + (n * j), result, 0);
				for(int k = 0; k < BLOCK_SIZE; k++)
					result[k] = (byte)(result[k] ^ block[k]);
				// The low half of the encrypted block replaces semiblock i.
				System.arraycopy(block, BLOCK_SIZE, result, i * BLOCK_SIZE, BLOCK_SIZE);
			}
		}
		
		return result;
	}
   
	/*
	 * Unwrap key using AES key wrap (RFC3394)
	 * 
	 * param kek Key to unwrap with
	 * param key Key to be unwrapped
	 * param keyOffset Offset inside key byte array
	 * param keyLen Length of key to unwrap
	 * returns Unwrapped key
	 * 
	 */
	public byte[] unwrap(byte[] kek, byte[] key, int keyOffset, int keyLen) throws Exception
	{
		return unwrap(kek, null, key, keyOffset, keyLen);
	}
   
	/*
	 * Unwrap key using AES key wrap (RFC3394)
	 * 
	 * param kek Key to unwrap with
	 * param iv Initial Integrity Check Register. Null or empty selects the default, otherwise it must be 8 bytes
	 * param key Key to be unwrapped
	 * param keyOffset Offset inside key byte array
	 * param keyLen Length of key to unwrap, a multiple of 8 and at least 16
	 * returns Unwrapped key
	 * 
	 */      
	public byte[] unwrap(byte[] kek, byte[] iv, byte[] key, int keyOffset, int keyLen) throws Exception
	{
		/* null or zero length IV */
		if((null == iv) || (0 == iv.length))
			iv = DEFAULT_IV;
		
		// Here keyLen counts the wrapped input, register included, so a 16 byte input yields an 8
		// byte key.
		if((keyLen < 16) || ((keyLen % 8) != 0) || (8 != iv.length))
			throw new QueryException("Invalid length.");
      	
		CipherSpec cipher = new AesCipherSpec3();
		cipher.setMode(1);
		cipher.setPadding(2);
		cipher.setKey(kek);                                             	
		
		CipherEngine kwp = cipher.createDecryptor();
		
		byte[] result = new byte[keyLen - BLOCK_SIZE];
		byte[] register = new byte[BLOCK_SIZE];
		byte[] block = new byte[BLOCK_SIZE * 2];
		
		// One semiblock of the input is the register, so n counts only key semiblocks.
		int n = keyLen / BLOCK_SIZE - 1;
		
		/* split the input into the integrity register and the key blocks */                  	
		System.arraycopy(key, keyOffset, register, 0, BLOCK_SIZE);
		System.arraycopy(key, keyOffset + BLOCK_SIZE, result, 0, result.length);
		
		// The rounds and steps run in reverse order of wrapping, with the same counter values, so
		// each wrapping step is undone.
		for(int j = 5; j >= 0; j--)
		{
			for(int i = n; i > 0; i--)
			{
				// The counter is XORed into the register before decryption, matching where
				// wrapping XORed it after encryption.
				writeLongBigEndian(i + (j * n), block, 0);
				for(int k = 0; k < BLOCK_SIZE; k++)
					block[k] = (byte)(block[k] ^ register[k]);
				System.arraycopy(result, (i - 1) * BLOCK_SIZE, block, BLOCK_SIZE, BLOCK_SIZE);
				kwp.process(block, 0, block.length, block, 0); 
				System.arraycopy(block, 0, register, 0, BLOCK_SIZE);
				System.arraycopy(block, BLOCK_SIZE, result, (i - 1) * BLOCK_SIZE, BLOCK_SIZE);
			}
		}
		
		// Any mismatch with the expected register means a wrong KEK, wrong IV or corrupted input;
		// the key is not returned.
		for(int k = 0; k < BLOCK_SIZE; k++)
			if(iv[k] != register[k])
				throw new QueryException("Integrity check failed.");
      	
		return result;
	}	
}
