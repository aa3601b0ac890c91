/*
 * DER element for an object identifier, created with tag 6. Decoding reads the base-128
 * subidentifiers from the content bytes and joins them as a dotted string in oid. Encoding hands
 * that string and the tag back to the output writer.
 */
package TaldaDex;

class OidElement extends DerElement
{
    /**
     * Dotted form such as "1.2.840", filled by decode and read by encode.
     */
    String oid;

    public OidElement()
    {
        tag = 6;
    }

    @Override
    public void encode(DerOutput output)
            throws ErrorCodeException
    {
        output.writeObjectId(oid, tag);
    }

    @Override
    protected void decode() throws ErrorCodeException
    {
        int[] ids = readSubIds();
        this.oid = formatOid(ids);
    }

    private int[] readSubIds() throws ErrorCodeException
    {
        int offset = 0;
        // Slot 0 is left free so that the first subidentifier can later be split into two arcs; at
        // most 254 subidentifiers fit.
        int[] objId = new int[255];
        int objIdIndex = 1;

        if (this.contentLength == 0)
            throw new ErrorCodeException(446, "Error decoding.");

        int count = this.contentLength;
        while (count > 0)
        {
            int subid = 0;
            int b;

            // each subidentifier continues while the high bit is set
            do
            {
                b = content[offset++] & 0xff;

                // Checked before the shift: a value already using more than 25 bits would lose
                // bits when shifted left by 7.
                if ((subid & 0xfe000000) != 0)
                {
                    throw new ErrorCodeException(446, "Error decoding: subidentifier too loong.");
                }
                // The low 7 bits of each byte are appended; the bytes 0x86 0x48 give (6 << 7) + 72
                // = 840.
                subid = (subid << 7) + (b & ~0x80);

                count--;
            }
            while ((b & 0x80) != 0);

            if (objIdIndex == 255)
            {
                throw new ErrorCodeException(446,
                        "Error decoding: MaxObjID value (255) has been reached.");
            }
            objId[objIdIndex++] = subid;
        }

        int[] newObjId = new int[objIdIndex];
        System.arraycopy(objId, 0, newObjId, 0, objIdIndex);

        // For example, 42 gives 42 / 40 = 1 and 42 % 40 = 2, so the arcs start "1.2".
        int first = newObjId[1];

        // First two numbers are encoded in one subidentifier
        newObjId[0] = first / 40;
        newObjId[1] = first % 40;

        return newObjId;
    }

    private static String formatOid(int[] objId)
    {
        StringBuffer buf = new StringBuffer();
        int size = objId.length;

        for (int i = 0; i < size; i++)
        {
            // Masking prints each value as unsigned.
            buf.append(objId[i] & 0xffffffffL);

            if (i < size - 1)
                buf.append('.');
        }

        return buf.toString();
    }
}
