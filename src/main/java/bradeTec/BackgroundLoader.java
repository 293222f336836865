/*
 * Loads one image file at a time on a worker thread and keeps only the latest request pending. A
 * new request overwrites any request that has not started, and a thread is started only when none
 * is running. Results and errors go to the notify object registered with each file.
 */
package bradeTec;

import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;

public class BackgroundLoader implements Runnable {

	private File currentFile = null;
	private ImageLoadNotify currentNotify = null;
	private File nextFile = null;
	private ImageLoadNotify nextNotify = null;

	public synchronized void registerToLoad(File imagePath,
			ImageLoadNotify notify) {
		nextFile = imagePath;
		nextNotify = notify;
		// currentFile is null only while no worker is running; otherwise the running loop picks up
		// the pending request through getNext.
		if (currentFile == null) {
			currentFile = nextFile;
			currentNotify = nextNotify;
			new Thread(this).start();
		}
	}

	@Override
	public void run() {
		Image img = null;
		File lastFile = null;
		while (getNext()) {
			// A repeat of the last successfully loaded file reuses the decoded image instead of
			// reading the file again.
			if ((lastFile != null) && (currentFile.equals(lastFile))) {
				currentNotify.loadComplete(img);
				continue;
			}
			try {
				byte[] reserved = new byte[5 * 1024 * 1024]; // emergency
																// memory
																// reserve
																// for OOM
				img = ImageIO.read(currentFile);
				currentNotify.loadComplete(img);
				lastFile = currentFile;
			} catch (Throwable e) {
				currentNotify.loadError(e);
			}
		}
	}

	private synchronized boolean getNext() {
		// Taking the pending request clears it. When none is pending, currentFile becomes null,
		// which ends run and lets registerToLoad start a new thread.
		currentFile = nextFile;
		currentNotify = nextNotify;
		nextFile = null;
		nextNotify = null;
		return (currentFile != null) && (currentFile != null);
	}

}
