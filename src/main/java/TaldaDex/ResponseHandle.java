package TaldaDex;

import java.io.OutputStream;

/**
 * The response of the request a script run answers.
 */
public class ResponseHandle
{
	private final ResponseOutput output;

	public ResponseHandle(OutputStream target)
	{
		this.output = new ResponseOutput(target);
	}

	public ResponseOutput getOutput()
	{
		return output;
	}
}
