package TaldaDex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SQL capabilities a provider handles itself (the SQL_CAP words: select, innerjoins, aggs,
 * groupby, orderby, limit, ...). DEFAULT holds the words MongoDbProvider lists as supported.
 */
public final class SqlCapabilities {
    public static final SqlCapabilities DEFAULT = parse(MongoDbProvider.getSupportedKeywords());

    private final Set<String> words;

    private SqlCapabilities(Set<String> words) {
        this.words = Collections.unmodifiableSet(words);
    }

    /**
     * Reads a comma-separated word list; blanks and empty items are ignored, case is not kept.
     */
    public static SqlCapabilities parse(String list) {
        Set<String> words = new LinkedHashSet<String>();
        if (list != null) {
            for (String item : list.split(",")) {
                String word = item.trim().toLowerCase();
                if (!word.isEmpty())
                    words.add(word);
            }
        }
        return new SqlCapabilities(words);
    }

    public boolean supports(String capability) {
        return capability != null && words.contains(capability.trim().toLowerCase());
    }

    @Override
    public String toString() {
        return String.join(",", words);
    }
}
