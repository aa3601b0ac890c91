/*
 * A HandlerBase subclass that adds no members of its own.
 */
package TaldaDex;

class FallbackHandler extends HandlerBase{
}
