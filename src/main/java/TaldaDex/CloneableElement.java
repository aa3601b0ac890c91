package TaldaDex;

/**
 * Base of property elements that are copied with clone().
 */
class CloneableElement implements Cloneable
{
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
