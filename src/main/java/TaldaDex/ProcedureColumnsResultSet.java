/*
 * Builds parameter rows in three nested passes: schemas, then the procedures in each schema, then
 * each procedure's parameters from that schema's metadata. With name set, only the schema it finds
 * is searched, and none when it is not found. With endpoint set, only that procedure name is used
 * and the procedure list is not read. A metadata call that throws is reported to logger, when
 * there is one, and treated as returning nothing, so one failing schema or procedure does not stop
 * the others. The rows go into a ListResult with resultColumns and converter.
 */
package TaldaDex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *   Lists the parameters of stored procedures, one row per parameter.
 */  

final class ProcedureColumnsResultSet
    extends AbstractTask
{

    public ProcedureColumnsResultSet (ObjectRefStatement request,
        SchemaSet schemas, ResultColumn[] columns)
    {
        super (request, schemas, columns);
    }

    @Override
    public CacheResult execute () throws Exception
    {
        List arrayList = new ArrayList();

        List arrayList2 = schemas.entries;
        // A null name keeps every schema entry; otherwise the list holds at most the one found.
        if (name != null)
        {
            arrayList2 = new ArrayList();
            SchemaEntry databaseDescriptor = schemas.findSchema(name); 
            if (databaseDescriptor != null)
            {
            	arrayList2.add(databaseDescriptor);
            }
        }

        for (SchemaEntry databaseDescriptor : (List<SchemaEntry>)arrayList2)
        {
            ArrayList arrayList3 = new ArrayList();
            if (endpoint != null)
            {
            	arrayList3.add(endpoint);
            }
            else
            {
                ProcedureInfo[] routines = new ProcedureInfo[0]; 
                try
                {
                    routines = databaseDescriptor.metadata.getProcedures(null, null, null);
                }
                catch (Exception e)
                {
                    if (logger != null)
                    {
                        logger.report(0, label, 
                            Strings.getMessage(e));
                    }
                }

                for (ProcedureInfo routineDescriptor : routines)
                {
                    arrayList3.add(routineDescriptor.getName());
                }
            }

            for (String routineName : (ArrayList<String>)arrayList3)
            {
                ProcParamInfo[] routineParameters = new ProcParamInfo[0]; 
                try
                {
                    routineParameters = databaseDescriptor.metadata.getProcedureColumns(null, null, routineName);
                }
                catch (Exception e)
                {
                    if (logger != null)
                    {
                        logger.report(0, label, 
                            Strings.getMessage(e));
                    }
                }

                for (ProcParamInfo routineParameter : routineParameters)
                {
                    ItemWriter valueBag = buildParameterRow(databaseDescriptor, routineParameter);
                    arrayList.add(valueBag);
                }
            }
        }

        return new ListResult(resultColumns, arrayList, converter);
    }
    
    private ItemWriter buildParameterRow(SchemaEntry databaseDescriptor, ProcParamInfo routineParameter) throws JsonException
    {
        ItemWriter valueBag = RowFactory.create();
        // The catalog is always the fixed value def, and numeric attributes are stored as strings.
        valueBag.set("SPECIFIC_CATALOG", "def");
        valueBag.set("SPECIFIC_SCHEMA", databaseDescriptor.schemaName);
        valueBag.set("SPECIFIC_NAME", routineParameter.getProcedureName());
        valueBag.set("ORDINAL_POSITION", routineParameter.getOrdinal() + "");
        
		// Direction 1 maps to IN, 4 to OUT and 2 to INOUT; any other value leaves PARAMETER_MODE
		// unset.
		if (1 == routineParameter.getDirection())
        {
            valueBag.set("PARAMETER_MODE", "IN");
        }
		else if (4 == routineParameter.getDirection())
        {
            valueBag.set("PARAMETER_MODE", "OUT");
        }
		else if (2 == routineParameter.getDirection())
        {
            valueBag.set("PARAMETER_MODE", "INOUT");
        }

        valueBag.set("PARAMETER_NAME", routineParameter.getName());
        valueBag.set("DATA_TYPE", routineParameter.getTypeName());
        
    	// VARCHAR parameters get character lengths with three octets per character, so length 50
    	// gives octet length 150. Every other type gets precision and scale instead.
    	if (routineParameter.getDataType() == Types.VARCHAR)
		{
			valueBag.set("CHARACTER_MAXIMUM_LENGTH", routineParameter.getLength() + "");
			valueBag.set("CHARACTER_OCTET_LENGTH", routineParameter.getLength() * 3 + "");
			valueBag.set("CHARACTER_SET_NAME", "utf8");
			valueBag.set("COLLATION_NAME", "utf8");
		}
		else
		{
			valueBag.set("NUMERIC_PRECISION", routineParameter.getPrecision() + "");
			valueBag.set("NUMERIC_SCALE", routineParameter.getScale() + "");
		}

        // The full type declaration is formatted from the type code and length.
        valueBag.set("DTD_IDENTIFIER", TypeNames.format(routineParameter.getDataType(), routineParameter.getLength(), Boolean.valueOf(true)));
        valueBag.set("ROUTINE_TYPE", "PROCEDURE");
        
        return valueBag;
    }
}
