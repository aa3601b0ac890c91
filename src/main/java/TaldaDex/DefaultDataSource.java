/*
 * Inherits everything from IntegerEncoder and adds no members.
 */
package TaldaDex;

class DefaultDataSource
    extends IntegerEncoder
{
}
