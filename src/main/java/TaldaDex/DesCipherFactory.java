package TaldaDex;

/**
 * DES (56-bit key in 8 bytes, 64-bit block), as Kerberos' des-cbc-* context keys use it.
 */
class DesCipherFactory extends CipherFactory
{
	@Override
	String algorithm()
	{
		return "DES";
	}
}
