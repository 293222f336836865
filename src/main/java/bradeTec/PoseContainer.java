package bradeTec;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * All images of one subject: its poses, each seen from several angles.
 * 
 * The path is a single image (one pose, one view) or a folder of images in
 * name order, described by an optional pose.properties in that folder
 * (x.views, x.from, x.to, y.views, y.from, y.to). Images go pose by pose,
 * row (y) by row, view (x) by view.
 */
public class PoseContainer {

	private CachedImage[] images;
	private ImageCache cache;
	private int viewsX, viewsY;
	private float fromX, toX, fromY, toY;

	/**
	 * Loads the images, reporting each one to progress
	 * 
	 * @throws Throwable when an image cannot be loaded, the folder has no
	 *             image, or progress cancels the load
	 */
	public PoseContainer(File path, ProgressInfo progress) throws Throwable {
		File[] files;
		Properties props = new Properties();
		if (path.isDirectory()) {
			files = path.listFiles(f -> f.isFile()
					&& f.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp)"));
			if (files.length == 0)
				throw new IOException("No images found in " + path);
			Arrays.sort(files);
			File propFile = new File(path, "pose.properties");
			if (propFile.isFile()) {
				try (InputStream in = new FileInputStream(propFile)) {
					props.load(in);
				}
			}
		} else {
			files = new File[] { path };
			props.setProperty("x.to", "0");
		}
		viewsY = Integer.parseInt(props.getProperty("y.views", "1"));
		viewsX = Integer.parseInt(props.getProperty("x.views", "" + files.length / viewsY));
		fromX = Float.parseFloat(props.getProperty("x.from", "0"));
		toX = Float.parseFloat(props.getProperty("x.to", "360"));
		fromY = Float.parseFloat(props.getProperty("y.from", "0"));
		toY = Float.parseFloat(props.getProperty("y.to", "0"));

		cache = new ImageCache(files.length, Runtime.getRuntime().maxMemory() / 4);
		images = new CachedImage[files.length];
		for (int i = 0; i < files.length; i++) {
			try {
				images[i] = new CachedImage(cache, files[i]);
			} catch (Exception e) {
				throw new IOException("Unable to load image: " + files[i], e);
			}
			progress.setProgressInfo(i + 1, files.length);
		}
	}

	/** Whether an axis turns all round */
	private static boolean full(float from, float to) {
		return to - from == 360;
	}

	/** Angle between two views of an axis (0 for a single view) */
	private static float step(int views, float from, float to) {
		if (full(from, to))
			return 360f / views;
		return views > 1 ? (to - from) / (views - 1) : 0;
	}

	/** The view of an axis nearest to the angle */
	private static int viewIndex(float ang, int views, float from, float to) {
		float step = step(views, from, to);
		if (step == 0)
			return 0;
		int i = Math.round((ang - from) / step);
		if (full(from, to))
			return Math.floorMod(i, views);
		return Math.max(0, Math.min(views - 1, i));
	}

	public boolean fullRotateX() {
		return full(fromX, toX);
	}

	public boolean fullRotateY() {
		return full(fromY, toY);
	}

	public float getRotXStartAngle() {
		return fromX;
	}

	public float getRotXEndAngle() {
		return toX;
	}

	public float getRotYStartAngle() {
		return fromY;
	}

	public float getRotYEndAngle() {
		return toY;
	}

	public float getAngleStepX() {
		return step(viewsX, fromX, toX);
	}

	public float getAngleStepY() {
		return step(viewsY, fromY, toY);
	}

	public int countPoses() {
		return images.length / (viewsX * viewsY);
	}

	/**
	 * The image of the pose nearest to the angles
	 */
	public Image getImageA(int pose, float angX, float angY, ImageLoadNotify ntf) throws Throwable {
		int x = viewIndex(angX, viewsX, fromX, toX);
		int y = viewIndex(angY, viewsY, fromY, toY);
		return images[(pose * viewsY + y) * viewsX + x].getImage(ntf);
	}

	public ImageCache getCache() {
		return cache;
	}

	public boolean freeSomeMemory() {
		return cache.freeSomeMemory();
	}
}
