/*
 * Binary tree nodes: each leaf holds a symbol and its weight, and each inner node holds the sum of
 * its two children's weights. storeDepth writes every leaf's depth into a byte array indexed by
 * symbol.
 */
package TaldaDex;

class CodeTreeNode
{
    public CodeTreeNode left, right;
    public int weight;
    public int symbol;

    public CodeTreeNode(int weight, int symbol)
    {
        this.weight = weight;
        this.symbol = symbol;
        this.left = null;
        this.right = null;
    }

    public CodeTreeNode(CodeTreeNode left, CodeTreeNode right)
    {
        this.left = left;
        this.right = right;
        this.weight = left.weight + right.weight;
        this.symbol = -1;
    }

    public void storeDepth(byte[] bytes, int length)
    {
        if(this.left == null)
        {
            bytes[this.symbol] = (byte)length;
        }
        else
        {
            this.left.storeDepth(bytes, length + 1);
            this.right.storeDepth(bytes, length + 1);
        }
    }

}
