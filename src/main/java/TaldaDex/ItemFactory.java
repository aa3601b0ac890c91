package TaldaDex;

/**
 * Makes empty result rows (cells set by name), e.g. the rows of a batch's LastResultInfo.
 */
public final class ItemFactory
{
    private ItemFactory()
    {
    }

    public static RowMetadata create()
    {
        return RowFactory.createRow();
    }
}
