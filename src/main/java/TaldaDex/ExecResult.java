/*
 * Collects execution results. merge adds the other count and takes its error only when that error
 * is non-null, replacing any earlier one.
 */
package TaldaDex;

public class ExecResult {
	public DateValue expression;
	public int count;
	public Exception error;

	public ExecResult() {
		count = 0;
	}

	public void merge(ExecResult r) {
		count += r.count;

		if (r.error != null) {
			error = r.error;
		}
	}
}
