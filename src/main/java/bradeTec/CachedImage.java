/*
 * Keeps a thumbnail of an image file at all times and the full-size image only on demand, working
 * with ImageCache to manage memory. The constructor reads the file synchronously to build a
 * thumbnail within the cache's suggested pixel count. getImage returns the thumbnail or the held
 * image, or starts a background load through the cache, and freeImage drops the full image. On
 * out-of-memory failures the cache is asked to free memory and the load is retried, both for
 * synchronous loads and, through CacheNotify, for background ones.
 */
package bradeTec;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CachedImage {

	private ImageCache cache;
	private Image image;
	private Image thumbnail;

	File imagePath;

	public CachedImage(ImageCache cache, File imagePath) throws Throwable {
		this.cache = cache;
		this.imagePath = imagePath;
		image = null;
		createThumbnail(cache.getSugPixels());
	}

	/**
	 * Creates thumbnail
	 *
	 * @param pixels
	 *            max count of pixels in thumbnail
	 * @throws Throwable
	 *             when the image cannot be loaded
	 */
	public synchronized void createThumbnail(long pixels) throws Throwable {
		Image src = loadImage(null);
		long w = src.getWidth(null);
		long h = src.getHeight(null);
		long pixsz = w * h;
		if (pixsz < pixels) {
			image = src;
			thumbnail = src;
		}
		// integer scale factor that brings the image within the pixel budget
		long scaleDown = (int) Math.sqrt(pixsz / pixels) + 1;
		long tw = w / scaleDown;
		long th = h / scaleDown;
		// A very thin image can divide to zero in one dimension, so at least one pixel is kept.
		if (tw < 1) {
			tw = 1;
		}
		if (th < 1) {
			th = 1;
		}
		BufferedImage trg = new BufferedImage((int) tw, (int) th,
				BufferedImage.TYPE_INT_BGR);
		Graphics2D g = trg.createGraphics();
		g.drawImage(src, 0, 0, (int)tw, (int)th, 0, 0, (int)w, (int)h, null);
		thumbnail = trg;
	}

	/**
	 * Splits a memory budget evenly at 8 bytes per pixel. For example, 80,000,000 bytes for 10
	 * images gives 1,000,000 pixels each.
	 */
	public static long memorySizeToPixels(long totalMemory, int countImages) {
		return totalMemory / (8 * countImages);
	}

	public synchronized void freeImage() {
		image = null;
	}

	public synchronized Image getImage(ImageLoadNotify observer)
			throws Throwable {
		// Observers that want only the thumbnail never trigger a load.
		if ((observer != null) && (observer.getThumbOnly())) {
			return thumbnail;
		}
		// With an observer, the thumbnail comes back as a placeholder and nothing is stored until
		// notifyLoadComplete runs. Without one, the image is read synchronously and kept.
		if (image == null) {
			Image img = loadImage(observer);
			if (img != thumbnail) {
				image = img;
				cache.setAccessed(this);
			}
			return img;
		} else {
			cache.setAccessed(this);
			return image;
		}
	}

	private Image loadImage(ImageLoadNotify observer) throws Throwable {
		while (true) {
			try {
				return createImage(observer);
			} catch (OutOfMemoryError e) {
				// Retries as long as the cache reports that it freed something; after that, the
				// error propagates.
				if (cache.freeSomeMemory())
					continue; // try again after free some memory
				throw e;
			}
		}
	}

	private class CacheNotify implements ImageLoadNotify {

		private ImageLoadNotify nextNotify;

		public CacheNotify(ImageLoadNotify nextNotify) {
			this.nextNotify = nextNotify;
		}

		@Override
		public void loadComplete(Image img) {
			CachedImage.this.notifyLoadComplete(img);
			nextNotify.loadComplete(img);
		}

		@Override
		public void loadError(Throwable e) {
			// The same notify is registered again after memory is freed, so retries continue until
			// freeSomeMemory returns false.
			if (CachedImage.this.testOutOfMemory(e)) {
				if (CachedImage.this.cache.freeSomeMemory()) {
					CachedImage.this.cache.loadBackground(
							CachedImage.this.imagePath, this); // Retry
					return;
				}
				nextNotify.loadError(e);
			} else
				nextNotify.loadError(e);
			// After a final failure the thumbnail becomes the held image, so later getImage calls
			// return it without reloading.
			CachedImage.this.image = CachedImage.this.thumbnail;
		}

		@Override
		public void loadStarted() {
			nextNotify.loadStarted();
		}

		@Override
		public boolean getThumbOnly() {
			return nextNotify.getThumbOnly();
		}

	}

	/**
	 * Without an observer the file is decoded on the calling thread. With one, the observer is
	 * told that loading started and the thumbnail stands in.
	 */
	Image createImage(ImageLoadNotify observer) throws Throwable {
		if (observer == null) {
			return ImageIO.read(imagePath);
		} else {
			observer.loadStarted();
			cache.loadBackground(imagePath, new CacheNotify(observer));
			return thumbnail;
		}
	}

	public boolean testOutOfMemory(Throwable e) {
		try {
			// if it's OutOfMemory
			OutOfMemoryError memerr = (OutOfMemoryError) e;
			// Casting null succeeds and yields null, so a null argument returns false.
			if (memerr != null)
				return true;
		} catch (ClassCastException x) {
		}
		return false;
	}

	/**
	 * Synchronized like getImage and freeImage, because it runs on the loader's thread.
	 */
	private synchronized void notifyLoadComplete(Image img) {
		image = img;
		cache.setAccessed(this);
	}

}
