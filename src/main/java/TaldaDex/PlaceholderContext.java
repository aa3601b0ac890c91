/*
 * Adds no members to BaseContext; it only gives that base class a distinct concrete type.
 */
package TaldaDex;

class PlaceholderContext extends BaseContext {}
