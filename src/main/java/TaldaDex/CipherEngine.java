package TaldaDex;

/**
 * A cipher transform: process takes input and writes the output it can give so far (whole
 * blocks), finish takes the last input and returns the rest of the output, padding included.
 */
public interface CipherEngine {
	int process(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;

	byte[] finish(byte[] input, int inputOffset, int inputLength) throws Exception;
}
