package TaldaDex;

/**
 * A fixed width field.
 */
class FixedWidthField extends SequenceElement
{
	public FixedWidthField()
	{
		typeCode = 4;
	}
    /**
     * Marks the field as decoded and skips its width.
     * @param bytes The bytes.
     * @param offset The offset.
     * @return The offset plus the field width.
     */
    @Override
    protected int decode(byte[] bytes, int offset)
    {
        decoded = true;
        // The content is not parsed. Width must already be set, because only the offset moves past
        // the field.
        return offset + width;
    }
}
