/*
 * Query node that writes its own node as a one-element array through the shared NodeWriter and
 * reports itself as terminal; copy goes through the copy constructor.
 */
package TaldaDex;

public class ArrayValue extends QueryNode implements QueryMessage
{
	public ArrayValue(Node parent, NodeList values, QueryDefinition def) 
	{
		super(parent, values, def);
	}
	
	protected ArrayValue(ArrayValue that) throws Exception
	{
		super(that);
	}
	
	@Override
	protected QueryObject copy() throws Exception
	{
		return new ArrayValue(this);
	}
	
	@Override
	public StringBuilder appendTo(StringBuilder document) throws Exception
	{
		NodeWriter writer = NodeWriter.getInstance();
		// The node is wrapped so the output is always an array holding exactly that one node.
		NodeArray value = new NodeArray();
		value.add((Node)getNode());
		return document.append(writer.write(value));
	}
	
	@Override
	public boolean isTerminal()
	{
		return true;
	}
}
