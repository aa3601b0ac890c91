/*
 * Holds a namespace, a local name and a list of string values, and delegates lookup and array
 * access to ValueListUtil. The public constructor builds the list by merging a Hashtable into
 * nothing. withNames, withValues and clone return new instances instead of changing this one.
 */
package TaldaDex;

import java.util.Hashtable;
import java.util.List;

public final class NamedValues implements ValueLookup
{
    public final String namespace;
    public final String localName;
    public final List<String> values;

    public NamedValues(String namespace, String localName, Hashtable values)
    {
        this.namespace = namespace;
        this.localName = localName;
        this.values = ValueListUtil.merge(null, values);
    }

    private NamedValues(String namespace, String localName, List<String> values)
    {
        this.namespace = namespace;
        this.localName = localName;
        this.values = values;
    }

    public static NamedValues withNames(NamedValues values, String namespace, String localName)
    {
        // The new instance shares this list reference rather than a copy; clone does the same.
        return new NamedValues(namespace, localName, values.values);
    }

    public static NamedValues withValues(NamedValues names, Hashtable values)
    {
        // The Hashtable's entries are merged onto the existing list to form the new instance's
        // list.
        return new NamedValues(names.namespace, names.localName,
                ValueListUtil.merge(names.values, values));
    }

    public String getNamespace()
    {
        return namespace;
    }

    public String getLocalName()
    {
        return localName;
    }

    @Override
    public String lookup(String name)
    {
        return ValueListUtil.lookup(values, name);
    }

    @Override
    public String[] getValues()
    {
        return ValueListUtil.toArray(values);
    }

    @Override
    public NamedValues clone()
    {
        return new NamedValues(namespace, localName, values);
    }
}
