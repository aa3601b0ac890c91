package TaldaDex;

/**
 * Base of the elements of an XML document tree.
 */
public class TreeNode extends XmlNode
{
}
