package TaldaDex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The parameters of one statement execution, by position.
 */
public class ParameterList implements Iterable<Parameter>
{
	public static final ParameterList EMPTY = new ParameterList(Collections.<Parameter>emptyList());

	private final List<Parameter> items;

	public ParameterList()
	{
		this.items = new ArrayList<Parameter>();
	}

	private ParameterList(List<Parameter> items)
	{
		this.items = items;
	}

	public void add(Parameter parameter)
	{
		this.items.add(parameter);
	}

	/**
	 * The parameter at the zero-based position, or null when there is none.
	 */
	public Parameter get(int index)
	{
		return index >= 0 && index < this.items.size() ? this.items.get(index) : null;
	}

	/**
	 * The first parameter with the name (a leading @ is ignored), or null.
	 */
	public Parameter find(String name)
	{
		for (Parameter p : this.items)
		{
			if (p.hasName(name))
				return p;
		}
		return null;
	}

	public void clear()
	{
		this.items.clear();
	}

	public int size()
	{
		return this.items.size();
	}

	@Override
	public Iterator<Parameter> iterator()
	{
		return this.items.iterator();
	}
}
