/*
 * Receives progress as a current step out of a maximum.
 */
package bradeTec;

public interface ProgressInfo {
	void setProgressInfo(int cur, int max) throws Exception;
}
