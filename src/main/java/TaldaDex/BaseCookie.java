package TaldaDex;

/**
 * Base of HTTP cookie objects: makes them cloneable.
 */
class BaseCookie implements Cloneable
{
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
