/*
 * Wraps an ON/OFF parallel setting. resolve turns ON into OFF when the connection properties or
 * the command rule it out. ENABLED and DISABLED are shared instances, and the no-argument
 * constructor means OFF.
 */
package TaldaDex;

class ParallelMode {

	public static int OFF = 0;
	public static int ON = 1;
	
	public static ParallelMode ENABLED =  new ParallelMode(ParallelMode.ON);
	public static ParallelMode DISABLED =  new ParallelMode(ParallelMode.OFF);
	
	private int value;
	
	public ParallelMode(int val) {
		this.value = val;
	}
	
	protected ParallelMode() {
		this(OFF);
	}
	
	// Resolve parallel mode to ON or OFF only
	public int resolve(ConnectionContext context, CommandInfo command) {
		// Only ON is checked. Any of these forces OFF: MaxThreads of 1 or less (default 5), either
		// HTTP test file property being non-empty, or a statement other than SELECT or GETDELETED.
		if (value == ON) {
			int max = parseIntOrDefault(context.getProperty("MaxThreads"), 5);
			if (max <= 1) {
				return OFF;
			}	
			else if (!ByteCodec.isNullOrEmpty(context.getProperty("HTTPTestFile"))) {
				return OFF;
			}
			else if (!ByteCodec.isNullOrEmpty(context.getProperty("GenerateHTTPTestFile"))) {
				return OFF;
			}
			else {
				StatementType cmd = command.getStatement().getType();
				if (cmd != StatementType.SELECT && cmd != StatementType.GETDELETED) {
					return OFF;
				}
			}
		}
		return value;
	}
	
	/**
	 * Any exception while parsing yields def instead of propagating.
	 */
	protected static int parseIntOrDefault(String val, int def) {
        try {
            return ByteCodec.parseInt(val, def);
        }
        catch (Exception e) {
            return def;
        }
    }
    
    protected static boolean parseBoolOrDefault(String val, boolean def) {
        
        try {
            return ByteCodec.parseBoolean(val, def);
        }
        catch (Exception e) {
            return def;
        }
    }
}
