/*
 * A ConversionException built with an empty first argument and the given message.
 */
package TaldaDex;

public class DriverException extends ConversionException {
	public DriverException(String message) {
		super("", message);
	}
}
