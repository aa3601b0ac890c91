/*
 * Subclass of ReaderBase that adds no members and inherits everything.
 */
package TaldaDex;

class CompatReader extends ReaderBase {
}
