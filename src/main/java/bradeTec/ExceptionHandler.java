/*
 * Callback that receives a single Throwable for handling.
 */
package bradeTec;

public interface ExceptionHandler {
	public void handleExcption(Throwable e);
}
