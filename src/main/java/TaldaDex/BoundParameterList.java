package TaldaDex;

import java.util.ArrayList;

/**
 * The parameters a command has bound, in order.
 */
class BoundParameterList extends ArrayList<NamedParameter>
{
	private static final long serialVersionUID = 1L;
}
