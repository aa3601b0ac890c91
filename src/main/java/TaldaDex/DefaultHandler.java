/*
 * A concrete BaseHandler that adds nothing to what it inherits.
 */
package TaldaDex;

class DefaultHandler extends BaseHandler
{

}
