package TaldaDex;

import java.util.ArrayList;

/**
 * The parameters a procedure declares.
 */
class ParameterDefinitions extends ArrayList<ProcParamInfo>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Whether a parameter of that name (case and a leading @ ignored) is declared.
	 */
	public boolean defines(String name)
	{
		for (ProcParamInfo p : this)
			if (p.getParameterName() != null
					&& ParameterLookup.strip(p.getParameterName()).equalsIgnoreCase(ParameterLookup.strip(name)))
				return true;
		return false;
	}
}
