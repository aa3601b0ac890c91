package TaldaDex;

/**
 * The driver's own SQL dialect: identifiers are quoted with square brackets.
 */
public class DefaultDialect extends SqlDialect {
    public DefaultDialect() {
        super("Default", "[", "]");
    }
}
