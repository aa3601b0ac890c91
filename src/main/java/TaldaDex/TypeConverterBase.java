/*
 * Empty abstract base class; its protected constructor admits only subclasses.
 */
package TaldaDex;

public abstract class TypeConverterBase
{
    protected TypeConverterBase() {
    }
}
