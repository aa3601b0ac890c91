package TaldaDex;

public enum SessionState
{
	/**
	 * Set while both sides still have the session open.
	 */
	SESSION_ESTABLISHED,
	/**
	 * Other side closed.
	 */
	FIN_RECEIVED,
	/**
	 * We closed.
	 */
	FIN_SENT,
	/**
	 * Both sides closed.
	 */
	CLOSED
}
