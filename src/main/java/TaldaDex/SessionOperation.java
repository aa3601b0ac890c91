package TaldaDex;

/**
 * An operation run on a session (RenameTableOperation): its kind, its parameters and whether it
 * returns rows, only reads, and needs a transaction.
 */
abstract class SessionOperation
{
    private final OperationType type;
    private final ItemList<OperationParameter> parameters;
    private final boolean returnsRows;
    private final boolean readOnly;
    private final boolean transactional;

    protected SessionOperation(OperationType type, ItemList<OperationParameter> parameters,
            boolean returnsRows, boolean readOnly, boolean transactional)
    {
        this.type = type;
        this.parameters = parameters;
        this.returnsRows = returnsRows;
        this.readOnly = readOnly;
        this.transactional = transactional;
    }

    public OperationType getType()
    {
        return type;
    }

    public ItemList<OperationParameter> getParameters()
    {
        return parameters;
    }

    public boolean returnsRows()
    {
        return returnsRows;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isTransactional()
    {
        return transactional;
    }
}
