package TaldaDex;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored procedures a connection has as scripts (".rsb" in the Location directory, then those
 * built into the driver), as procedure metadata: name and description from the script's rsb:info,
 * its inputs as IN parameters and its outputs as result columns. Hidden scripts
 * (other:ishidden) are left out.
 */
final class ScriptProcedures
{
	private ScriptProcedures()
	{
	}

	/**
	 * The declarations of the procedure scripts by procedure name (Location first).
	 */
	static Map<String, OperationDeclaration> declarations(ConnectionContext context) throws JsonException
	{
		List<String> files = new ArrayList<String>();
		if (context instanceof BaseConnection && !Strings.isNullOrEmpty(((BaseConnection) context).getLocation()))
		{
			File[] list = new File(((BaseConnection) context).getLocation()).listFiles();
			if (list != null)
			{
				for (File f : list)
				{
					if (f.isFile() && f.getName().toLowerCase().endsWith(".rsb"))
						files.add(f.getName());
				}
			}
		}
		for (String name : RsbTableCatalog.forMongoDB().getTableNames())
		{
			if (name.endsWith(".RSB"))
				files.add(name);
		}
		ScriptRunner runner = new ScriptRunner(new DriverScriptStore(context));
		Map<String, OperationDeclaration> result = new LinkedHashMap<String, OperationDeclaration>();
		for (String file : files)
		{
			OperationDeclaration d = runner.declarationOf(file);
			if (d == null || d.isHidden())
				continue;
			String name = Strings.isNullOrEmpty(d.name) ? file.substring(0, file.length() - 4) : d.name;
			boolean known = false;
			for (String k : result.keySet())
				known |= k.equalsIgnoreCase(name);
			if (!known)
				result.put(name, d);
		}
		return result;
	}

	static List<ProcedureInfo> getProcedures(ConnectionContext context, String catalog, String schema) throws JsonException
	{
		List<ProcedureInfo> result = new ArrayList<ProcedureInfo>();
		for (Map.Entry<String, OperationDeclaration> e : declarations(context).entrySet())
			result.add(new ProcedureInfo(catalog, schema, e.getKey(), e.getValue().description, DatabaseMetaData.procedureReturnsResult, null));
		return result;
	}

	static List<ProcParamInfo> getProcedureParameters(ConnectionContext context, String catalog, String schema, String procedure)
			throws JsonException
	{
		List<ProcParamInfo> result = new ArrayList<ProcParamInfo>();
		for (Map.Entry<String, OperationDeclaration> e : declarations(context).entrySet())
		{
			if (procedure != null && !procedure.equalsIgnoreCase(e.getKey()))
				continue;
			int position = 1;
			for (ColumnDeclaration c : e.getValue().inputs)
			{
				if (!c.name.equals("*"))
					result.add(parameter(position++, DatabaseMetaData.procedureColumnIn, catalog, schema, e.getKey(), c));
			}
			for (ColumnDeclaration c : e.getValue().outputs)
			{
				if (!c.name.equals("*"))
					result.add(parameter(position++, DatabaseMetaData.procedureColumnResult, catalog, schema, e.getKey(), c));
			}
		}
		return result;
	}

	private static ProcParamInfo parameter(int position, int direction, String catalog, String schema, String procedure,
			ColumnDeclaration c)
	{
		return new ProcParamInfo(position, direction, catalog, schema, procedure, c.name, "string", Types.VARCHAR, 2000, 2000, 0, 10,
				!c.required, c.description, c.defaultValue, null);
	}
}
