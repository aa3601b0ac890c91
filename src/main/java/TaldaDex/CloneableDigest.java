/*
 * Sponge digest with a 224-bit hash length and a rate of 144; clone builds a fresh instance and
 * copies this state into it.
 */
package TaldaDex;

public class CloneableDigest extends SpongeDigest
{
	public CloneableDigest()
	{
		this.hashLength = 224;
		this.rate = 144;
		try {this.reset();} catch(Exception e){}
	}
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		CloneableDigest nd = new CloneableDigest();
		this.copyTo(nd);
		return nd;
	}
}
