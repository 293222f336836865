/*
 * Callback that reports the start, completion or failure of an image load.
 */
package bradeTec;

import java.awt.Image;

public interface ImageLoadNotify {
	boolean getThumbOnly();
	void loadStarted();
	void loadComplete(Image img);
	void loadError(Throwable e);
}
