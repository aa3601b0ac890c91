package TaldaDex;

import java.util.ArrayList;

/**
 * The parameters a replication command runs with, in order.
 */
class ParamList extends ArrayList<Param> {
    public ParamList() {
    }

    /**
     * The parameters of a statement as the transport binds them (by name when they have one, else
     * by position). A date value goes as its java.util.Date.
     */
    public ParameterSet toParameterSet() {
        ParameterSet set = new ParameterSet();
        int position = 1;
        for (Param p : this) {
            Object value = p.getObject();
            if (value instanceof DateValue)
                value = ((DateValue) value).toDate();
            if (p.getName() == null)
                set.set(position, value, p.getSqlType());
            else
                set.set(p.getName(), value, p.getSqlType());
            position++;
        }
        return set;
    }

    /**
     * The values of a bound parameter set, named as they were set.
     */
    public static ParamList of(ParameterSet parameters) {
        ParamList list = new ParamList();
        for (int i = 1; parameters != null && i <= parameters.size(); i++) {
            ParameterSet.Entry e = parameters.get(i);
            if (e != null)
                list.add(new Param(e.name, e.sqlType, e.value));
        }
        return list;
    }
}
