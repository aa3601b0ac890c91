package TaldaDex;

/**
 * A message catalog: gives the text stored for a message key in a catalog (a language), or the
 * key itself when the catalog has no entry. Some catalogs name the call localize, others lookup,
 * others translate; each implements one of the three and the others forward to it.
 */
public interface MessageLookup
{
    default String lookup(String catalog, String name)
    {
        return localize(catalog, name);
    }

    default String localize(String catalog, String name)
    {
        return translate(catalog, name);
    }

    default String translate(String catalog, String name)
    {
        return lookup(catalog, name);
    }
}
