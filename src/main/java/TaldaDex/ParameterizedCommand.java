/*
 * Builds the bound parameter list for a prepared statement before the base class binds it. Each
 * parameter expression of the statement becomes a NamedParameter. References take their value from
 * the entry with the referenced name in the previously bound list, and literals supply their own
 * value.
 */
package TaldaDex;

import java.util.Iterator;

class ParameterizedCommand extends CommandBase
{
    @Override
    protected ParameterDefinitions getParameters()
    {
        return statement.getParameterInfo().getDefinitions();
    }

    @Override
    protected void bindParameters() throws Exception
    {
        // prepare runs first, because the parameter expressions are read from the prepared
        // statement.
        prepare();
        BoundParameterList list = new BoundParameterList();
        Iterator paramIter = statement.getParameterInfo().getExpressions().iterator();

        while(paramIter.hasNext())
        {
            SqlExpression param = (SqlExpression)paramIter.next();
            String name = param.getName();
            // A leading "@" is dropped, so "@id" binds as "id".
            if (name.startsWith("@"))
                name = name.substring(1);
            Object value;

            if(param.isParameterReference())
            {
                String val = ((ParameterReference)param).getReferencedName();
                // Looked up in the list bound before this call, which is only replaced after the
                // loop; a missing entry raises CommandException.
                NamedParameter copy = ParameterLookup.find(boundParameters, val);
                if(copy == null)
                {
                    throw ErrorFactory.create("CommandException",
                            "Unable to bind the parameter: {0}.", new Object[]{name});
                }
                else
                    value = copy.getValue();
            }
            else
            {
                // A missing literal leaves sqlValue null, which binds as a null value.
                SqlValue sqlValue = param.getLiteral() == null ? null : param.getLiteral().toSqlValue();
                // A literal of type NULL also binds as null.
                value = sqlValue == null || sqlValue.getType() == DataType.NULL ? null : sqlValue.getValue();
            }
            NamedParameter clause = new NamedParameter(name, value);
            // Each parameter gets the preferred date formats from the driver defaults, or an empty
            // array if none are configured.
            clause.setDateFormats(DriverDefaults.defaults.getStringArray(ConfigKey.PreferredDateFormats, new String[0]));
            list.add(clause);
        }

        // Replaced only after every parameter has been resolved, then handed to the base binding.
        this.boundParameters = list;
        super.bindParameters();
    }
}
