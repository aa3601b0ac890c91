package TaldaDex;

/**
 * Binds the keyword to a parsed element once the element is complete: script elements (prefix
 * rsb, api or arc) get the keyword of their local name, other elements are markup to print, and
 * rsb:print nodes print their text. An else block is attached to the keyword before it, or to the
 * rsb:select it is part of.
 */
public final class NodeBinder
{
	private NodeBinder()
	{
	}

	public static void bind(ScriptNode node) throws JsonException
	{
		if (node == null || node.keyword != null)
			return;
		node.keyword = create(node);
		if (node.keyword instanceof SelectFunction)
		{
			for (ScriptElement child : node.children())
			{
				if (child.keyword instanceof ElseKeyword)
					node.keyword.attachElse(child);
			}
		}
		else if (node.keyword instanceof ElseKeyword && !isSelect(node.getParent()))
		{
			ScriptElement previous = node.previousSibling();
			while (previous != null && previous.keyword instanceof PrintKeyword
					&& ((ScriptNode) previous).text.toString().trim().isEmpty())
				previous = previous.previousSibling();
			if (previous == null || previous.keyword == null)
				throw new ScriptSyntaxException(node.getQName(), node.getQName() + " must follow the keyword it is the else block of.", node);
			previous.keyword.attachElse(node);
		}
	}

	private static boolean isSelect(ScriptElement element)
	{
		return element != null && element.isScriptElement() && SelectFunction.keywords.matches(element.getLocalName());
	}

	private static ScriptKeyword create(ScriptNode node) throws JsonException
	{
		String name = node.getLocalName().toLowerCase();
		if (name.equals("print") && node.isScriptElement())
			return new PrintKeyword(node);
		if (!node.isScriptElement())
			return new LiteralKeyword(node);
		switch (name)
		{
			case "script":
				return new ScriptRootKeyword(node);
			case "info":
				return new InfoKeyword(node);
			case "set":
				return new SetKeyword(node);
			case "call":
				return new CallKeyword(node);
			case "push":
				return new PushKeyword(node);
			case "select":
			case "switch":
				return new SelectFunction(node);
			case "case":
				return new CaseKeyword(node);
			case "default":
			case "else":
				return new ElseKeyword(node);
			case "continue":
				return new ContinueKeyword(node);
			case "break":
			case "exit":
				return new SignalKeyword(node);
			default:
				throw new ScriptSyntaxException(node.getQName(), "Unknown keyword " + node.getQName() + ".", node);
		}
	}
}
