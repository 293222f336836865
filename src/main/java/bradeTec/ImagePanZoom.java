/*
 * Holds pan and zoom state for drawing an image into a view and turns it into the source and
 * target rectangles to paint. The zoom is the natural log of the scale, and the scale belongs to
 * refSize, the dominant image side it was set for, so getScale(int) can adapt it to another size.
 * centerX and centerY are the image fractions shown at the view's center, and mapMove turns drags
 * into changes of them. A refSize of zero makes calcRects fit the image first.
 */
package bradeTec;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class ImagePanZoom {
	public float centerX = 0.5f;
	public float centerY = 0.5f;
	public float zoom = 0;
	public int refSize = 0; 
	public void setScale(float x) {
		zoom = (float)Math.log(x);
	}
	public void setScale(float x, int refSize) {
		setScale(x);
		this.refSize = refSize;
	}
	public float getScale() {
		return (float)Math.exp(zoom);
	}
	public float getScale(int refSize) {
		// Keeps the dominant side the same size on screen: a scale of 0.4 set for 2000 becomes 0.8
		// for 1000, and both give 800 pixels.
		return getScale() * this.refSize / refSize;
	}
	public float getCenterX() {
		return centerX;
	}
	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}
	public float getCenterY() {
		return centerY;
	}
	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}
	public float getZoom() {
		return zoom;
	}
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	public static class TwoRects {
		public Rectangle source;
		public Rectangle target;
		public TwoRects(Rectangle source, Rectangle target) {
			super();
			this.source = source;
			this.target = target;
		}
	}
	/**
	 * Picks the image side that limits fitting: width when the image is relatively wider than the
	 * view, otherwise height. For 2000x1000 in 800x600, 2.0 > 1.33 gives 2000.
	 */
	public static int getDominantImgSize(Dimension imgSz, Dimension viewSz) {
		float imgRatio = (float)imgSz.width/imgSz.height;
		float viewRatio = (float)viewSz.width/viewSz.height;
		if (imgRatio > viewRatio) {
			return imgSz.width;
		} else {
			return imgSz.height;
		}		
	}
	public static int getDominantViewSize(Dimension imgSz, Dimension viewSz) {
		float imgRatio = (float)imgSz.width/imgSz.height;
		float viewRatio = (float)viewSz.width/viewSz.height;
		if (imgRatio > viewRatio) {
			return viewSz.width;
		} else {
			return viewSz.height;
		}		
	}
	public TwoRects calcRects(Dimension src, Dimension trg) {
		if (refSize == 0) fitToView(src, trg);
		int domSize = getDominantImgSize(src, trg);
		float scale = getScale(domSize);
		Point viewCenter = new Point(trg.width / 2, trg.height / 2);
		Dimension modfDim = new Dimension(
				Math.round(src.width * scale),
				Math.round(src.height * scale));
		// With the 2000x1000 image fitted to 800x600 at scale 0.4, the image becomes 800x400 and
		// is centered on (400,300), so its top left lands at (0,100).
		Point leftTop = new Point(
				viewCenter.x - Math.round(modfDim.width * getCenterX()),
				viewCenter.y - Math.round(modfDim.height * getCenterY()));
		Rectangle trgrc = new Rectangle(leftTop, modfDim);
		int srcleft = 0;
		int srctop = 0;
		int srcright = src.width;
		int srcbottom = src.height;
		// clip the target rectangle to the view and shrink the source accordingly
		if (trgrc.x < 0) {
			// Counts the whole source pixels hidden past the left edge: an x of -50 at scale 2
			// drops 25 columns and moves the target back to 0.
			int rm = (int)Math.floor(-trgrc.x / scale);
			srcleft += rm; 
			trgrc.x += (int) (rm * scale);
			trgrc.width -= (int) (rm * scale); 
		}
		if (trgrc.y < 0) {
			int rm = (int)Math.floor(-trgrc.y / scale);
			srctop += rm; 
			trgrc.y += (int) (rm * scale);
			trgrc.height -= (int) (rm * scale); 
		}
		if (trgrc.width > trg.width) {
			// Cuts one fewer source pixel than the overhang, so the drawn area still reaches the
			// view's far edge.
			int rm = (int)Math.floor((trgrc.width - trg.width) / scale) - 1;
			srcright -= rm; 
			trgrc.width -= (int) (rm * scale); 
		}
		if (trgrc.height > trg.height) {
			int rm = (int)Math.floor((trgrc.height - trg.height) / scale) - 1;
			srcbottom -= rm; 
			trgrc.height -= (int) (rm * scale); 
		}
		return new TwoRects(new Rectangle(srcleft, srctop, srcright - srcleft, srcbottom - srctop), trgrc);
	}
	void fitToView(Dimension imgSz, Dimension viewSz) {
		centerX = 0.5f;
		centerY = 0.5f;
		int imgSize = getDominantImgSize(imgSz, viewSz);
		int viewSize = getDominantViewSize(imgSz, viewSz);
		setScale((float)viewSize / imgSize, imgSize);
	}
	public Point2D.Float mapMove(Point relativeMove, Dimension imageSize, Dimension viewSize) {
		float scale = getScale(getDominantImgSize(imageSize, viewSize));
		// A drag of 80 pixels on a 2000-wide image at scale 0.4 moves the center by 80/2000/0.4 =
		// 0.1.
		return new Point2D.Float(1.0f * relativeMove.x / imageSize.width / scale, 1.0f * relativeMove.y / imageSize.height / scale);
	}
}
