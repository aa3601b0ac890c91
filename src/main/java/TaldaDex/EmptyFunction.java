/*
 * An ExpressionBase subtype with no members of its own; all of its behavior is inherited.
 */
package TaldaDex;

public class EmptyFunction extends ExpressionBase {
}
