package TaldaDex;

/**
 * A convenience version of {@link KeyBase} specifically for tuples of two elements. 
 * 
 *
 */

public class PairKey extends KeyBase
{

	/**
	 * Constructs a new instance of the class.
	 * @param keyA
	 * 		One of the tuple values. 
	 * @param keyB
	 * 		One of the tuple values.
	 */
	public PairKey(Object keyA, Object keyB)
	{
		// The third argument, 4, is handed to KeyBase unchanged.
		super(keyA, keyB, 4);
	}
}
