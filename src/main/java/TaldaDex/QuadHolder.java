/*
 * Groups four ValueHolder slots. Each is created in the constructor, so none of the fields starts
 * out null.
 */
package TaldaDex;

class QuadHolder
{
    public ValueHolder first;
    public ValueHolder second;
    public ValueHolder third;
    public ValueHolder fourth;

    public QuadHolder( )
    {
        first = new ValueHolder( );
        second = new ValueHolder( );
        third = new ValueHolder( );
        fourth = new ValueHolder( );
    }
}

// @EOF
