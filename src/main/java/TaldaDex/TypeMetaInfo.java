package TaldaDex;

/**
 * Extra metadata of a TDS column type: the user type id written in the column metadata.
 */
public final class TypeMetaInfo
{
    public final int userType;

    public TypeMetaInfo(int userType)
    {
        this.userType = userType;
    }
}
