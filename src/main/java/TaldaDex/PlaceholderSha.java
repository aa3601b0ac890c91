package TaldaDex;

/**
 * Concrete subclass of {@link ShaBase} that adds nothing of its own.
 */
class PlaceholderSha extends ShaBase {
	/**
	 * Adds nothing beyond what ShaBase provides.
	 */
	PlaceholderSha () {
		super ();
	}
	
}
