package TaldaDex;

public class CipherEngine2 extends CipherBase2 {

	//===============================================================================
	/**
	* Initializes a new instance of <b>CipherEngine2</b> class.
	*/
	public CipherEngine2(Object target, Object authToken)
	{
		// Target and token go to CipherBase2 unchanged, along with the fixed value 10.
		super(target, authToken, 10);
	}
	//-----------------------------------------------

}
