package TaldaDex;

import java.util.List;

/**
 * A stored procedure as a script (sys_sps.rsd) lists it: its type by name ("PROCEDURE" or
 * "FUNCTION"), description and the cells of its row as a name/value list.
 */
public class ProcedureDefinition extends ProcedureInfo
{
	public ProcedureDefinition(String catalog, String schema, String name, String type, String description,
			List<?> extendedInfo)
	{
		super(catalog, schema, name, description, "FUNCTION".equalsIgnoreCase(type)
				? java.sql.DatabaseMetaData.procedureReturnsResult : java.sql.DatabaseMetaData.procedureNoResult,
				extendedInfo);
	}
}
