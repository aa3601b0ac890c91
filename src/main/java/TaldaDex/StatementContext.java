package TaldaDex;

import java.util.List;

/**
 * The session a statement the remoting server runs itself works on: its database, its settings
 * and the values of its variables and functions (@@VERSION, DB_NAME() ...).
 */
public interface StatementContext
{
    /**
     * Makes the named database the session's; an unknown database is an error.
     */
    void useDatabase(String name) throws Exception;

    String getDatabaseName();

    /**
     * Sets a session option (SET name value).
     */
    void setOption(String name, String value) throws Exception;

    /**
     * The value of a server variable such as @@VERSION (the name with its @@); unknown ones are an
     * error.
     */
    Object getVariable(String name) throws Exception;

    /**
     * The value of a function the server evaluates itself, e.g. DB_NAME(); unknown ones are an
     * error.
     */
    Object callFunction(String name, List<Object> arguments) throws Exception;
}
