/*
 * List of Extension items under tag 48; encode writes each item into a scratch writer and wraps
 * the result once for the caller's encoder.
 */
package TaldaDex;

class ExtensionList extends AsnItemList
{
	@Override
	protected AsnItem createItem()
	{
		return new Extension();
	}

	public ExtensionList()
	{
		tag = 48;
	}

	@Override
	public void encode(AsnWriter encoder) throws DecodeException
	{
		AsnWriter enc = new AsnWriter();
		for (int i = 0; i < items.size(); i++)
		{
			// A non-Extension item throws 222 before anything reaches encoder.
			if (!(items.get(i) instanceof Extension))
				throw new DecodeException(222, "Type validation error in Extensions.");
			((Extension) items.get(i)).encode(enc);
		}
		enc.wrap(tag);
		encoder.write(enc.toByteArray());
	}
}
