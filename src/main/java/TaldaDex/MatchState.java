package TaldaDex;

/**
 * A partial match of PathMatcher: the node matched so far, the index of the next path step, and
 * the condition the next node must satisfy. A node continues the match when it is a child of the
 * matched node (any descendant for a "**" step) and satisfies the step.
 */
public class MatchState
{
	private PathNode node;
	private int step;
	private PathStep condition;

	public PathNode getNode()
	{
		return node;
	}

	public void setNode(PathNode node)
	{
		this.node = node;
	}

	public void replaceNode(PathNode node)
	{
		this.node = node;
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int step)
	{
		this.step = step;
	}

	public PathStep getCondition()
	{
		return condition;
	}

	public void setCondition(PathStep condition)
	{
		this.condition = condition;
	}

	public boolean matches(PathNode candidate, PathStep pathStep)
	{
		if (candidate == null || !pathStep.matches(candidate))
			return false;
		PathNode parent = candidate.getParent();
		if (!pathStep.isDescendant())
			return parent == node;
		for (PathNode p = parent; p != null; p = p.getParent())
		{
			if (p == node)
				return true;
		}
		return false;
	}
}
