package TaldaDex;

import java.io.InputStream;
import java.io.OutputStream;

//-----------------------------------------------
/**
* Represents symmetric block cipher algorithm, providing means for data encryption and decryption.
*/
public class SymmetricCipher implements SymmetricCipherApi
{
	/**
	*  Cipher Block Chaining (CBC) mode. 
	*/
	static public final int MODE_CBC = 0;

	/**
	*  Electronic Code Book mode. 
	*/
	static public final int MODE_ECB = 1;

	/**
	*  Output Feedback (OFB) mode. 
	*/
	static public final int MODE_OFB = 2;

	/**
	*  Cipher Feedback (CFB) mode. 
	*/
	static public final int MODE_CFB = 3;

	/**
	*  Ciphertext stealing mode. 
	*/
	static public final int MODE_CTS = 4;

	/**
	*  Output Feedback mode limited to byte size. 
	*/
	static public final int MODE_8OFB = 5;

	/**
	*  Cipher Feedback mode limited to byte size. 
	*/
	static public final int MODE_8CFB = 7;

	/**
	*  PKCS7 padding. 
	*/
	static public final int PADDING_PKCS7 = 0;

	/**
	*  Zero byte padding. 
	*/
	static public final int PADDING_ZEROS = 1;

	/**
	*  No padding. 
	*/
	static public final int PADDING_NONE = 2;

	/**
	*  ANSI X9.23 padding. 
	*/
	static public final int PADDING_ANSIX923 = 3;

	/**
	*  ISO10126 padding. 
	*/
	static public final int PADDING_ISO10126 = 4;

	/**
	 * Holds every setting. This class forwards each call to it and rethrows DerException as the
	 * unchecked CipherRuntimeException.
	 */
	private CipherEngine2 engine = null;
	
	/**
	 * May be null. Events and progress reports are then dropped.
	 */
	private CipherListener listener = null;

	//===============================================================================
	/**
	* Initializes a new instance of <b>SymmetricCipher</b> class. 
	*/
	public SymmetricCipher()
	{
		// Same as passing a null listener; events can be routed later with setListener.
		this((CipherListener)null);
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Initializes a new instance of <b>SymmetricCipher</b> class. 
	* @param listener Event listener for the cipher class.
	*/
	public SymmetricCipher(CipherListener listener)
	{
		this.listener = listener;
		try
		{
			engine = new CipherEngine2(this, this);
			// initializing is true only while the defaults below are applied. It is cleared after
			// the try whatever the outcome.
			engine.initializing = true;
			engine.setOptionFlag(false);
			// Defaults: mode 0 is MODE_CBC, padding 0 is PADDING_PKCS7, key, IV and additional key
			// are empty, and the cipher is disabled.
			engine.setMode(0);
			engine.setPassword("");
			engine.setKey(new byte[0]);
			engine.setIv(new byte[0]);
			engine.setAuxKey(new byte[0]);
			engine.setAlgorithm("");
			engine.setSalt("");
			engine.setEnabled(false);
			engine.setPadding(0);
			engine.setChecksum(false);
		}
		catch (DerException de)
		{
		}
		// Reached even if a default setter threw. In that case the setters after the failing one
		// were skipped.
		engine.initializing = false;
		
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the ciphers event listener.
	* @param listener Event listener.
	*/
	public void setListener(CipherListener listener)
	{
		this.listener = listener;
	}
	//-----------------------------------------------


	//===============================================================================
	/**
	* Gets the block cipher mode used as enumerated value. 
	*/
	public int getMode()
	{
		// Returns the engine's raw value, which may be one that getModeName rejects.
		return engine.getMode();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the block cipher mode used as string value. 
	*/
	public String getModeName()
	{
		try
		{
		int value = getMode();
		// Gives the name that setModeName accepts. Mode values are 0 to 5 and 7, so 6 or any other
		// value throws CipherRuntimeException.
		switch (value)
		{
		case MODE_CBC:
			return "CBC";
		case MODE_ECB:
			return "ECB";
		case MODE_OFB:
			return "OFB";
		case MODE_CFB:
			return "CFB";
		case MODE_CTS:
			return "CTS";
		case MODE_8OFB:
			return "8OFB";
		case MODE_8CFB:
			return "8CFB";
		default:
			throw new DerException(
				"The Enum value '" + value
				+ "' is invalid.");
		}
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets block cipher mode by enumerated value. 
	* @param value Block cipher mode to apply
	*/
	public void setMode(int value)
	{
		try
		{
			engine.setMode(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets block cipher mode by string value. 
	* @param value Block cipher mode to apply
	*/
	public void setModeName(String value)
	{
		try
		{
		// Names are compared without regard to case, so "cbc" selects MODE_CBC. Null or unknown
		// names throw CipherRuntimeException.
		if (null == value)
			throw new DerException(
			"The Enum string value can't be null.");
		if (value.equalsIgnoreCase("CBC"))
		{
			setMode(MODE_CBC);
		}
		else if (value.equalsIgnoreCase("ECB"))
		{
			setMode(MODE_ECB);
		}
		else if (value.equalsIgnoreCase("OFB"))
		{
			setMode(MODE_OFB);
		}
		else if (value.equalsIgnoreCase("CFB"))
		{
			setMode(MODE_CFB);
		}
		else if (value.equalsIgnoreCase("CTS"))
		{
			setMode(MODE_CTS);
		}
		else if (value.equalsIgnoreCase("8OFB"))
		{
			setMode(MODE_8OFB);
		}
		else if (value.equalsIgnoreCase("8CFB"))
		{
			setMode(MODE_8CFB);
		}
		else
		{
			throw new DerException("The Enum string value '"
				+ value + "' is invalid.");
		}
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the password. 
	*/
	public String getPassword()
	{
		return engine.getPassword();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the password. 
	* @param value Password.
	*/
	public void setPassword(String value)
	{
		try
		{
			// Failures the engine raises as DerException reach the caller as
			// CipherRuntimeException.
			engine.setPassword(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the encryption key value. 
	*/
	public byte[] getKey()
	{
		return engine.getKey();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the encryption key to use for data encryption. 
	* @param value New encryption key byte array value.
	*/
	public void setKey(byte[] value)
	{
		try
		{
		// The caller's array is cloned, so later changes to it do not alter the key. Null is
		// passed on as null.
		engine.setKey((null == value ? null : value.clone()));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the encryption key to use for data encryption. 
	* @param value New encryption key byte array value.
	* @param offset Offset from the beginning of the array.
	* @param count Number of bytes to take.
	*/
	public void setKey(byte[] value, int offset, int count)
	{
		try
		{
			// Takes count bytes starting at offset.
			engine.setKey(ByteCodec3.subArray(value, offset, count));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the encryption key to use for data encryption. 
	* @param value New encryption key string value.
	*/
	public void setKeyString(String value)
	{
		try
		{
		// Converted with the engine's encoding as it stands at this call. Changing the encoding
		// later does not convert the key again.
		engine.setKey(ByteCodec3.toBytes(value, engine.getEncoding()));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the initialization vector for cipher algorithm. 
	*/
	public byte[] getIv()
	{
		return engine.getIv();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Specifies the initialization vector for cipher algorithm. 
	* @param value New init vector byte array value.
	*/
	public void setIv(byte[] value)
	{
		try
		{
			// Cloned like the key, so the caller can reuse the array. Null is passed on unchanged.
			engine.setIv((null == value ? null : value.clone()));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Specifies the initialization vector for cipher algorithm. 
	* @param value New init vector byte array value.
	* @param offset Offset from the beginning of the array.
	* @param count Number of bytes to take.
	*/
	public void setIv(byte[] value, int offset, int count)
	{
		try
		{
			// Takes count bytes starting at offset.
			engine.setIv(ByteCodec3.subArray(value, offset, count));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Specifies the initialization vector for cipher algorithm. 
	* @param value init vector string value.
	*/
	public void setIvString(String value)
	{
		try
		{
		// Uses the engine's current encoding, as setKeyString does.
		engine.setIv(ByteCodec3.toBytes(value, engine.getEncoding()));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the additional encryption key value. 
	*/
	public byte[] getAuxKey()
	{
		return engine.getAuxKey();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets additional encryption key to use for data encryption. 
	* @param value New additional key byte array value.
	*/
	public void setAuxKey(byte[] value)
	{
		try
		{
			// Cloned before it reaches the engine. Null stays null.
			engine.setAuxKey((null == value ? null : value.clone()));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets additional encryption key to use for data encryption. 
	* @param value New additional key byte array value.
	* @param offset Offset from the beginning of the array.
	* @param count Number of bytes to take.
	*/
	public void setAuxKey(byte[] value, int offset, int count)
	{
		try
		{
			// Takes count bytes starting at offset.
			engine.setAuxKey(ByteCodec3.subArray(value, offset, count));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the additional encryption key to use for data encryption.  
	* @param value New additional encryption key string value.
	*/
	public void setAuxKeyString(String value)
	{
		try
		{
		// Uses the engine's current encoding, as setKeyString does.
		engine.setAuxKey(ByteCodec3.toBytes(value,engine.getEncoding()));
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the symmetric block cipher algorithm name. 
	*/
	public String getAlgorithm()
	{
		return engine.getAlgorithm();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the symmetric block cipher algorithm by name.
	* @param value Cipher algorithm name.
	*/
	public void setAlgorithm(String value)
	{
		try
		{
			engine.setAlgorithm(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets salt as string value. 
	*/
	public String getSaltString()
	{
		return engine.getSaltString();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the salt. 
	* @param value New salt string value.
	*/
	public void setSalt(String value)
	{
		try
		{
			// The string form is stored in the engine. getSalt returns the engine's byte form.
			engine.setSalt(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the salt. 
	*/
	public byte[] getSalt()
	{
		return engine.getSalt();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Indicates if the cipher is ready. 
	*/
	public boolean isReady()
	{
		return engine.isReady();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Enables or disables the cipher. 
	* @param value True to enable.
	*/
	public void setEnabled(boolean value)
	{
		try
		{
			// Engine failures surface as CipherRuntimeException.
			engine.setEnabled(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the padding applied to each block. 
	*/
	public int getPadding()
	{
		return engine.getPadding();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Gets the padding applied to each block as string value. 
	*/
	public String getPaddingName()
	{
		try
		{
		int value = getPadding();
		// Gives the name that setPaddingName accepts. Values outside 0 to 4 throw
		// CipherRuntimeException.
		switch (value)
		{
		case PADDING_PKCS7:
			return "PKCS7";
		case PADDING_ZEROS:
			return "ZEROS";
		case PADDING_NONE:
			return "NONE";
		case PADDING_ANSIX923:
			return "ANSIX923";
		case PADDING_ISO10126:
			return "ISO10126";
		default:
			throw new DerException(
				"The Enum value '" + value
				+ "' is invalid.");
		}
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the padding type by enumerated value. 
	* @param value New padding type.
	*/
	public void setPadding(int value)
	{
		try
		{
			engine.setPadding(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the padding applied to each block by name.
	* @param value Padding algorithm name.
	*/
	public void setPaddingName(String value)
	{
		try
		{
		// Matched without regard to case. Null or unknown names throw CipherRuntimeException.
		if (null == value)
			throw new DerException(
			"The Enum string value can't be null.");
		if (value.equalsIgnoreCase("PKCS7"))
		{
			setPadding(PADDING_PKCS7);
		}
		else if (value.equalsIgnoreCase("ZEROS"))
		{
			setPadding(PADDING_ZEROS);
		}
		else if (value.equalsIgnoreCase("NONE"))
		{
			setPadding(PADDING_NONE);
		}
		else if (value.equalsIgnoreCase("ANSIX923"))
		{
			setPadding(PADDING_ANSIX923);
		}
		else if (value.equalsIgnoreCase("ISO10126"))
		{
			setPadding(PADDING_ISO10126);
		}
		else
		{
			throw new DerException("The Enum string value '"
				+ value + "' is invalid.");
		}
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Indicates if the cipher is enabled. 
	*/
	public boolean isEnabled()
	{
		return engine.isEnabled();
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Sets the checksum option.
	* @param value The checksum setting.
	*/
	public void setChecksum(boolean value)
	{
		try
		{
			engine.setChecksum(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Encodes a string using current settings.
	* @param value The text to encode.
	* @return The encoded text.
	*/
	public String encodeString(String value)
	{
		try
		{
		// Uses the current mode, padding, key and encoding settings.
		return engine.encodeString(value);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Initializes the cipher to start encryption or decryption.
	*/
	public void initialize()
	{
		try
		{
			// Call this after the settings are complete and before the first encrypt or decrypt.
			engine.initialize();
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Encrypts the specified buffer of input data.
	* @param value A buffer containing data to encrypt.
	* @param finalBuffer True if this is the last buffer.
	* @return A block containing encrypted data.
	*/
	public byte[] encrypt(byte[] value, boolean finalBuffer)
	{
		try
		{
		// Pass true for finalBuffer only on the last chunk. The returned block holds the encrypted
		// data for this call.
		return engine.encrypt(value, finalBuffer);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Finishes cipher processing.
	*/
	public void finish()
	{
		try
		{
			// Failures here also come back as CipherRuntimeException.
			engine.finish();
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Decrypts the specified buffer of input data.
	* @param value A buffer containing data to decrypt.
	* @param finalBuffer True if this is the last buffer.
	* @return A block containing decrypted data.
	*/
	public byte[] decrypt(byte[] value, boolean finalBuffer)
	{
		try
		{
		// Pass true for finalBuffer only on the last chunk of input.
		return engine.decrypt(value, finalBuffer);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Resets the cipher.
	*/
	public void reset()
	{
		try
		{
			engine.reset();
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Specifies the input stream used to read cipher source data.
	* @param input An instance of input stream to read input data from.
	*/
	public void setInput(InputStream input)
	{
		try
		{
			// Gives the engine its source stream.
			engine.setInput(input);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Specifies the output stream used to store encrypted or decrypted data into.
	* @param output An instance of output stream to write encrypted or decrypted data to.
	*/
	public void setOutput(OutputStream output)
	{
		try
		{
			// Gives the engine the stream that receives its output.
			engine.setOutput(output);
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	//===============================================================================
	/**
	* Disposes the cipher instance
	*/
	public void dispose()
	{
		try
		{
		// The null check lets dispose run when the engine was never created.
		if (null != engine)
			engine.dispose();
		}
		catch (DerException de)
		{
			throw new CipherRuntimeException(de);
		}
	}
	//-----------------------------------------------

	public void onEvent(int id, String message)
	{
		// The engine reports events through this object. They are dropped while no listener is
		// set.
		if (null != listener)
			listener.onEvent(id, message);
	}
	//-----------------------------------------------

	public void onProgress(long processed, int total)
	{
		// Progress reports are forwarded only when a listener is set.
		if (null != listener)
			listener.onProgress(processed, total);
	}

}
