/*
 * Declares a package-private subclass of ValueHolder that adds no members.
 */
package TaldaDex;

class ValueHolder3 extends ValueHolder
{
}
