/*
 * Abstract connection context that adds a fixed alias and a one-byte sequence counter to the
 * data-source context. Subclasses supply the charset, output charset, maximum length, scale,
 * locator, transaction, statement and connection.
 */
package TaldaDex;

import java.nio.charset.Charset;

abstract class AbstractConnectionContext extends DataSourceContext {
    private final String alias;
    private byte counter;

    protected AbstractConnectionContext(String parentID, String dbName, int dbVersion, String alias) {
        super(parentID, dbName, dbVersion);
        this.alias = alias;
    }

    public abstract Charset getCharset();

    public abstract int getMaxLength();

    public abstract Charset getOutputCharset();

    public abstract int getScale();

    public abstract ResourceLocator getLocator();

    public abstract TransactionContext getTransaction();

    public abstract StatementContext getStatement();

    public abstract ConnectionHandle getConnection();

    /**
     * Increments before returning, so after setCounter(5) the next call yields 6. Because the
     * counter is a byte, the value after 127 wraps to -128 without any error.
     */
    public byte nextSequence() {
        ++this.counter;
        return this.counter;
    }

    public void setCounter(byte counter) {
        this.counter = counter;
    }

    public String getAlias() {
        return this.alias;
    }
}
