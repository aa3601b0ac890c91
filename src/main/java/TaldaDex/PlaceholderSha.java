package TaldaDex;

/**
 * Concrete subclass of {@link Sha256Digest} that adds nothing of its own.
 */
class PlaceholderSha extends Sha256Digest {
	/**
	 * Adds nothing beyond what Sha256Digest provides.
	 */
	PlaceholderSha () {
		super ();
	}
	
}
