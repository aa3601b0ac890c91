/*
 * A DER sequence of Extension objects: createElement supplies new instances, and encode encodes
 * each element into a separate writer, wraps that with identifier and appends the bytes.
 */
package TaldaDex;

class RssExtensions extends SequenceBase
{
  @Override
  protected SequenceElement createElement()
  {
    return new Extension();
  }


  public RssExtensions() {
    identifier = 48;
  }

  @Override
  public void encode(DerWriter writer) throws DerException {
    // we have to create an encoded contents list
    DerWriter internal = new DerWriter();

    for (int i = 0; i < elements.size(); ++i)
    {
      if (!(elements.get(i) instanceof Extension))
        throw new DerException(222, "Type validation error in Extensions.");
      ((Extension)elements.get(i)).encode(internal);
    }
    internal.wrap(identifier);
    byte[] out = internal.toByteArray();

    writer.writeBytes(out);
  }
}
