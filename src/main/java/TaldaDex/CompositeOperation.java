package TaldaDex;

/**
 * Runs its child operations in sequence and adds up their totals.
 */
final class CompositeOperation implements CountedOperation {
    ///////////////////////////////////////////////////////////////////////////
    //	data members
    ///////////////////////////////////////////////////////////////////////////
    /** array of operation items acting as children of this composite operation */
    private final CountedOperation [] items;
    /**
     * Totals are never reset, so running execute twice counts every child twice.
     */
    private long total;
    ///////////////////////////////////////////////////////////////////////////
    //  constructor
    ///////////////////////////////////////////////////////////////////////////    
    public CompositeOperation(CountedOperation [] items) {        
        this.items = items;        
        total = 0;
    }
    ///////////////////////////////////////////////////////////////////////////
    //  Operation implementation
    ///////////////////////////////////////////////////////////////////////////
    /** Retrieves the total accumulated from the executed items */
    @Override
    public long getTotal() {
        return total;
    }
    /** Executes each item in order and adds up their totals */
    @Override
    public void execute() throws RuntimeException {
        CountedOperation operation;

        for (int i = 0; i < items.length; i++) {
            operation = items[i];
			// An exception from one child stops the run; the totals of the children already
			// executed stay in total.
			operation.execute();
			total += operation.getTotal();
        }
    }
}
