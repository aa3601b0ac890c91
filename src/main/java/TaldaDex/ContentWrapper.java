package TaldaDex;

/**
 * The [0] EXPLICIT content of a ContentInfo: the decoded value (a SignedData, else the content's
 * DER bytes), or marked absent.
 */
class ContentWrapper
{
	Object value;
	private boolean present = true;

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public boolean isPresent()
	{
		return present;
	}
}
