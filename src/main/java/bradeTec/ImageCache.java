/*
 * Keeps loaded images in a most-recently-used list: new or accessed images go to the front.
 * freeSomeMemory evicts from the back and releases that image's data. Background loading is handed
 * to a single BackgroundLoader, created on first use.
 */
package bradeTec;

import java.io.File;
import java.util.LinkedList;
import java.util.ListIterator;

public class ImageCache {
	private LinkedList cache = new LinkedList();
	private int hintMaxPictures;
	private long totalMemory;
	private BackgroundLoader loader = null;
	public ImageCache(int hintMaxPictures, long totalMemory) {
		super();
		this.hintMaxPictures = hintMaxPictures;
		this.totalMemory = totalMemory;
	}
	public synchronized boolean freeSomeMemory() {
		if (cache.isEmpty()) return false;
		CachedImage img = (CachedImage)cache.getLast();
		cache.removeLast();
		img.freeImage();
		return true;
	}
	public synchronized void registerItem(CachedImage cachedImage) {
		cache.addFirst(cachedImage);
	}
	/**
	 * Matches by identity and moves the image to the front; an image not yet in the list is simply
	 * added.
	 */
	public synchronized void setAccessed(CachedImage cachedImage) {
		ListIterator it = cache.listIterator();
		while (it.hasNext()) {
			CachedImage img = (CachedImage)it.next();
			if (img == cachedImage) {
				it.remove();
				break;
			}
		}
		registerItem(cachedImage);
	}
	public long getSugPixels() {
		return CachedImage.memorySizeToPixels(totalMemory, hintMaxPictures);
	}
	public synchronized void loadBackground(File imagePath, ImageLoadNotify notify) {
		if (loader == null) {
			loader = new BackgroundLoader();
		}
		loader.registerToLoad(imagePath, notify);
	}
	public synchronized long getCount() {
		return cache.size();
	}
	/**
	 * Evicts one image at a time until the list is empty, taking the lock separately for each
	 * step.
	 */
	public void flush() {
		while (freeSomeMemory()) {};
	}
}
