/*
 * An unchecked exception that carries an integer error code beside its message and cause. The code
 * comes from the caller or from a wrapped DerException, and defaults to 700 for any other cause.
 * Static helpers read the message and code of any Throwable.
 */
package TaldaDex;

public class DerException extends RuntimeException {
	private int code = 0;
	
	public static String messageOf(Throwable e){ 
		return e.getMessage();
	}
	
	public static String messageOf(Throwable e, boolean skipWhiteSpaces){
		String m = messageOf(e);
		if (m == null || !skipWhiteSpaces)
			return m;
			
		int start = 0;
		int end = m.length() - 1;
		// Trims spaces, tabs, CR and LF from both ends, so "  bad key\n" gives "bad key" and an
		// all-whitespace message gives "".
		while (start <= end &&  (m.charAt(start) == ' ' || m.charAt(start) == '\t' || m.charAt(start) =='\r' || m.charAt(start) =='\n'))
			start++;		    
		while (start <= end && (m.charAt(end) == ' ' || m.charAt(end) == '\t' || m.charAt(end) =='\r' || m.charAt(end) =='\n'))
			end--;
		if (start > end)
			m = "";
		else
			m = m.substring(start, end+1);
		return m;
	}
	
	public static int codeOf(Throwable e){	
		return errorCodeOf(e);
	}
	
	private static int errorCodeOf(Throwable e){
		// A null Throwable also fails the instanceof test and yields 700.
		if (e instanceof DerException)
			return ((DerException)e).getCode();
		else
			return 700;
	}
	
	private static String describe(Throwable e){
		if (e instanceof DerException)
			return (((DerException)e).getMessage());
		else
			return "System error: " + messageOf(e);
	}
	
	public DerException(Throwable e, int code, String message){
		super(message, e);
		this.code = code;
	}
	
	public DerException(int code, String message){
		this(null, code, message);
	}

	public DerException(String message){
		// Without a cause or an explicit code, the code is 0.
		this(0, message);
	}
	
	public DerException(Throwable e, String message){
		this(e, errorCodeOf(e), message);
	}
	
	public DerException(Throwable e){
		// The message is a DerException's own message, or "System error: " plus the cause's
		// message.
		this(e, describe(e));
	}
	
	public int getCode(){
		return code;
	}
}
