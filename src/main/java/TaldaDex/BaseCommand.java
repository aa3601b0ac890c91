package TaldaDex;

/**
 * A command ready to run on a session: the parsed statement, its parameters, and the execute
 * step its subclasses give. Flag bit 4 makes a statement fail on an error the connection kept
 * from opening.
 */
public abstract class BaseCommand implements ClientContext {
    public static final int FLAG_CHECK_CONNECTION_ERROR = 4;

    protected final BaseConnection connection;
    protected SqlStatement statement;
    protected ParameterSet parameters = new ParameterSet();
    private int commandType;
    private int flags = FLAG_CHECK_CONNECTION_ERROR;
    private String label;
    private boolean enabled = true;
    private boolean released;

    protected BaseCommand(BaseConnection connection, SqlStatement statement) {
        this(connection, statement, 0);
    }

    protected BaseCommand(BaseConnection connection, SqlStatement statement, int commandType) {
        this.connection = connection;
        this.statement = statement;
        this.commandType = commandType;
    }

    /**
     * Runs the command with these parameters (null keeps the current ones).
     */
    public CacheResult execute(ParameterSet parameters) throws Exception {
        if (parameters != null)
            this.parameters = parameters;
        validate();
        return execute();
    }

    protected abstract CacheResult execute() throws Exception;

    /**
     * Checks the command before it runs; the base accepts every command.
     */
    protected void validate() throws Exception {
    }

    public BaseConnection getConnection() {
        return connection;
    }

    public SqlStatement getSqlStatement() {
        return statement;
    }

    public ParameterSet getParameters() {
        return parameters;
    }

    public void setParameters(ParameterSet parameters) {
        this.parameters = parameters;
    }

    public int getCommandType() {
        return commandType;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() throws Exception {
        released = true;
    }

    public void close() throws Exception {
        release();
    }

    /**
     * The connection the command belongs to, by its id.
     */
    @Override
    public ObjectName getOwner() {
        return new ObjectName(connection.getUserConnectionName());
    }

    /**
     * The schema the command runs in.
     */
    @Override
    public ObjectName getScope() {
        return new ObjectName(connection.getSchema());
    }
}
