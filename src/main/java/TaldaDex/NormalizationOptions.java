package TaldaDex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The set of SQL normalizations a provider asks for before its queries are analysed (for
 * example "ImplicitInnerJoin": joins written in the WHERE clause become inner joins). Immutable;
 * of() makes a new set from a base one.
 */
public final class NormalizationOptions {
    /**
     * The base set: no extra normalizations.
     */
    public static final NormalizationOptions DEFAULT = new NormalizationOptions(new LinkedHashSet<String>());

    private final Set<String> names;

    private NormalizationOptions(Set<String> names) {
        this.names = Collections.unmodifiableSet(names);
    }

    /**
     * The base set with the named normalizations added (names compare ignoring case).
     */
    public static NormalizationOptions of(NormalizationOptions base, String... extra) {
        Set<String> names = new LinkedHashSet<String>(base.names);
        for (String name : extra)
            names.add(name.toLowerCase());
        return new NormalizationOptions(names);
    }

    public boolean has(String name) {
        return name != null && names.contains(name.toLowerCase());
    }

    @Override
    public String toString() {
        return String.join(",", names);
    }
}
