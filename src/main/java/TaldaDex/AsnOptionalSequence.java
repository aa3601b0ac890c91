package TaldaDex;

/**
 * Optional element of any type in the AsnSequence family, absent until set present; kept as
 * read and written back under its tag.
 */
class AsnOptionalSequence extends AsnSequence
{
    public AsnOptionalSequence()
    {
        tag = 0x30;
        setPresent(false);
    }
}
