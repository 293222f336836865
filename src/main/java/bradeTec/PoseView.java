/*
 * Shows one image of a pose in a Swing component and lets mouse input change pan, zoom and the
 * pose's view angles. paint asks the CurrentPose for the image and its size, passing a Notify that
 * raises the disk-indicator flag while loading and, once loading ends, schedules a repaint or an
 * error dialog on the event thread. An ImagePanZoom holds the center and zoom, and its calcRects
 * maps an image region onto the component. The same image can also be printed without pan and
 * zoom, or copied to the system clipboard.
 */
package bradeTec;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * View for a single pose. One pose may include
 * several images, but only one of them is viewed at a moment. 
 */
public class PoseView extends JComponent implements Printable {
	private static final long serialVersionUID=-4625231879268948077L;
	public static final int THUMB_TYPE_CURZOOM=0;
	public static final int THUMB_TYPE_FITSCREEN=1;
	public static final int THUMB_TYPE_1TO1=2;
	/**
	 * Load callback handed to every CurrentPose image request; completion and errors are passed to
	 * the event thread through invokeLater.
	 */
	public class Notify implements ImageLoadNotify {
		private class LoadError implements Runnable {
			private Throwable e; 
			public LoadError(Throwable e) {this.e=e;}
			public void run() {
				// While a modal error dialog is open, further errors are dropped instead of
				// stacking dialogs; the flag clears once the dialog closes.
				if (noErrorShow) return;
				noErrorShow=true;
				String msg=e.getLocalizedMessage();
				// getLocalizedMessage may be null, so the exception's class name is shown instead.
				if (msg==null) msg=e.getClass().getName();
		        JOptionPane.showMessageDialog(PoseView.this, "Unable to load image: "+msg);
				noErrorShow=false;
			}
		}
		private class LoadComplete implements Runnable {
			public void run() {
				repaint();
			}
			/**
			 * The image argument is ignored; repaint makes paint fetch the image again from the
			 * pose.
			 */
			public LoadComplete(Image img) {}
		}
		public void loadStarted() {
			drawDiskette=true;
		}
		public void loadComplete(Image image) {
			drawDiskette=false;
		    SwingUtilities.invokeLater(new LoadComplete(image));
		}
		public void loadError(Throwable error) {
			drawDiskette=false;
		    SwingUtilities.invokeLater(new LoadError(error));
		}
		/**
		 * Exposes the view's thumbOnly flag to the image source.
		 */
		public boolean getThumbOnly() {
		    return thumbOnly;
		}
	}
	/**
	 * Creates pose view for the specified pose. 
	 * @param exHandler Is called if the pose cannot be retrieved 
	 */
	public PoseView(CurrentPose pose, ExceptionHandler exHandler) {
		poseControl=pose;
		this.exHandler=exHandler;
		addMouseMotionListener(new MouseMotionListener() {
			// Shared by move and drag events, so the first event gives a zero move and each later
			// one the offset from the previous event of either kind.
			private Point lastPoint=null;
			public void mouseDragged(MouseEvent e) {
				onMouseDragged(getRelativeMove(e.getPoint()),e);
			}
			private Point getRelativeMove(Point point) {
				if (lastPoint==null) {
					lastPoint=point;
					return new Point(0,0);
				}
				Point res=new Point(point.x-lastPoint.x,point.y-lastPoint.y);
				lastPoint=point;
				return res;
			}
			public void mouseMoved(MouseEvent e) {
				onMouseMoved(getRelativeMove(e.getPoint()),e);
			}
		});		
		this.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				onMouseWheel(e);
			}
		});
	}
	/**
	 * Called when the mouse has wheeled 
	 */
	protected void onMouseWheel(MouseWheelEvent e) {
		// In thumbnail mode only the current-zoom type reacts to the wheel. Each notch changes
		// zoom by 0.1, e.g. zoom 1.0 with rotation -3 becomes 0.7.
		if (thumbOnly && thumbType!=THUMB_TYPE_CURZOOM) return;
		int rel=e.getWheelRotation();
		panZoom.setZoom(panZoom.getZoom()+rel*.1f);
		repaint();
	}
	/**
	 * Called when the mouse has dragged on the view
	 */
	protected void onMouseDragged(Point relativeMove, MouseEvent e) {
		// Right-button drag pans. Left-button drag turns the pose by 0.5 per pixel: dragging 10 px
		// right adds 5 to the X angle, and dragging 10 px down subtracts 5 from the Y angle.
		if ((e.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK )!=0) {
			if (thumbOnly && thumbType!=THUMB_TYPE_CURZOOM) return;
			panStep(relativeMove);
		} else if ( (e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK )!=0) {
			poseControl.setCurAngX(poseControl.getCurAngX()+relativeMove.x*.5f);
			poseControl.setCurAngY(poseControl.getCurAngY()-relativeMove.y*.5f);
			// Repaints only if the new angles select a different image.
			fastRepaint();
		}
	}
	protected void onMouseMoved(Point relativeMove, MouseEvent e) {}
	public void paint(Graphics g) {
		super.paint(g);
		Dimension orgTrg=getSize();
		Notify notify=new Notify();
		Dimension orgSrc=poseControl.getImageSize(notify);
		Image imgToDraw;
		try {
			imgToDraw=poseControl.getImage(notify);
		} catch (Throwable e) {
			// On failure only the background from super.paint remains.
			exHandler.handleExcption(e);
			return;
		}
		// Remembered so fastRepaint can tell whether an angle change picked another image.
		lastImage=imgToDraw; 
		ImagePanZoom.TwoRects rects=panZoom.calcRects(orgSrc,orgTrg);
		// keep both target and source rectangles at least a few pixels large
		while ((rects.target.width<5 || rects.target.height<5) && orgTrg.width>5 && orgTrg.height>5) {
			panZoom.setZoom((float)(panZoom.getZoom()+.1));
			rects=panZoom.calcRects(orgSrc,getSize());
		}
		// Lowers zoom in 0.1 steps while the visible image region is under 5 px, i.e. zoomed in
		// too far.
		while ((rects.source.width<5 || rects.source.height<5) && orgSrc.width>5 && orgSrc.height>5) {
			panZoom.setZoom((float)(panZoom.getZoom()-.1));
			rects=panZoom.calcRects(orgSrc,getSize());
		}
		// In thumbnail mode the chosen type's rectangles replace the current ones when, in width
		// or in height, they are no larger on screen yet show at least as much of the image.
		if (thumbOnly) {
			ImagePanZoom.TwoRects suggRect=null;
			ImagePanZoom privPanZoom=null;
			switch (thumbType) {
				case THUMB_TYPE_CURZOOM: privPanZoom=panZoom; break;
				case THUMB_TYPE_1TO1:
					privPanZoom=new ImagePanZoom();
					// Fitting the image to its own size gives a 1:1 scale; the current center is
					// kept.
					privPanZoom.fitToView(orgSrc,orgSrc);
					privPanZoom.setCenterX(panZoom.getCenterX());
					privPanZoom.setCenterY(panZoom.getCenterY());
					break;
				case THUMB_TYPE_FITSCREEN: privPanZoom=new ImagePanZoom();
			}
			suggRect=privPanZoom.calcRects(orgSrc,orgTrg);
			if ( (suggRect.target.width<=rects.target.width 
					&& suggRect.source.width>=rects.source.width) 
					|| (suggRect.target.height<=rects.target.height 
							&& suggRect.source.height>=rects.source.height))
					rects=suggRect;
		}
		// Scales the source region of the image into the target region of the component.
		g.drawImage(imgToDraw, 
				rects.target.x, rects.target.y, rects.target.x+rects.target.width, rects.target.y+rects.target.height,
				rects.source.x, rects.source.y, rects.source.x+rects.source.width, rects.source.y+rects.source.height,
				null);
		// Drawn at the top-left corner over the image while a load is pending.
		if (drawDiskette && disketteImg!=null) disketteImg.paintIcon(this, g, 0, 0);
	}
	/**
	 * Returns current pan/zoom params
	 */
	public ImagePanZoom getPanZoom() {
		return panZoom;
	}
	/**
	 * Sets current pan/zoom params. 
	 */
	public void setPanZoom(ImagePanZoom pz) {
		// Stored by reference, so later pans and zooms here change the caller's object as well.
		panZoom=pz;
		repaint();
	}
	/**
	 * Repaints only if the current image differs from the last painted one.
	 */
	public void fastRepaint() {
		try {
			Image curImg=poseControl.getImage(new Notify());
			// Identity comparison against the image last painted or printed.
			if (curImg!=lastImage)
				repaint();
		} catch (Throwable e) {
			exHandler.handleExcption(e);
		}
	}
	/**
	 * Fits current image to current view.
	 */
	public void fitToView() {
		panZoom.fitToView(poseControl.getImageSize(new Notify()),getSize());
		repaint();
	}
	/**
	 * Returns current pose control
	 */
	public CurrentPose getCurrentPose() {
		return poseControl;
	}
	/**
	 * Makes zoom step. Can be positive or negative. 
	 * Each step changes zoom by 0.1 
	 */
	public void zoomStep(int steps) {
		// For example, zoom 1.0 with steps -2 becomes 0.8.
		panZoom.setZoom(panZoom.getZoom()+steps*.1f);
		repaint();
	}
	/**
	 * Pans view. Gets view coordinates (graphics) and moves image by this
	 * number of pixels. 
	 */
	public void panStep(int x, int y) {
		panStep(new Point(x,y));
	}
	public void panStep(Point relativeMove) {
		// mapMove turns the pixel offset into center units for this image and view size. The
		// result is subtracted from the current center and clamped to 0..1, e.g. center 0.1 minus
		// 0.3 becomes 0.
		Point2D.Float center=panZoom.mapMove(relativeMove,poseControl.getImageSize(new Notify()),getSize());
		center.x=panZoom.getCenterX()-center.x;
		center.y=panZoom.getCenterY()-center.y;
		if (center.x<0) center.x=0; if (center.y<0) center.y=0;
		if (center.x>1) center.x=1; if (center.y>1) center.y=1;
		panZoom.setCenterX(center.x);
		panZoom.setCenterY(center.y);
		repaint();
	}
	//Fields
	private CurrentPose poseControl;
	private Image lastImage=null;
	/**
	 * Current pan/scale params
	 */
	private ImagePanZoom panZoom=new ImagePanZoom();
	/**
	 * Exception handler when loading image fails
	 */
	private ExceptionHandler exHandler=null;
	/**
	 * Set by Notify between loadStarted and loadComplete or loadError; read by paint.
	 */
	private boolean drawDiskette=false;
	private Icon disketteImg=null;
	private boolean noErrorShow=false;
	/**
	 * When set, paint may use the thumbType rectangles, and pan and zoom input works only for
	 * THUMB_TYPE_CURZOOM.
	 */
	private boolean thumbOnly=false;
	private int thumbType=THUMB_TYPE_CURZOOM;
	
	public Icon getDisketteImg() {
		return disketteImg;
	}
	public void setDisketteImg(Icon disketteImg) {
		this.disketteImg = disketteImg;
	}
	public int print(Graphics graphics, PageFormat pageFormat, int page)
			throws PrinterException {
		// Only page 0 exists.
		if (page>0) return NO_SUCH_PAGE;
		Graphics2D g = (Graphics2D) graphics;
		// Printing passes no Notify, so no load callbacks reach this view.
		Dimension orgSrc=poseControl.getImageSize(null);
		Dimension orgTrg=new Dimension(
				(int)pageFormat.getImageableWidth(),
				(int)pageFormat.getImageableHeight());
		Image imgToDraw=null;
		try {
			imgToDraw=poseControl.getImage(null);
		} catch (Throwable e) {
			exHandler.handleExcption(e);
			// The failure is reported to the handler and also rethrown with its cause, so the
			// print job stops.
			PrinterException ex=new PrinterException("Print failed");
			ex.initCause(e);
			throw ex;
		}
		lastImage=imgToDraw;
			// A fresh ImagePanZoom, as for the fit-screen thumbnail, so the printout ignores
			// on-screen pan and zoom.
			ImagePanZoom.TwoRects rects=new ImagePanZoom().calcRects(orgSrc,orgTrg);
		// The rectangles are relative to the imageable area, so the origin is moved there first.
		g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g.drawImage(imgToDraw, 
				rects.target.x, rects.target.y, rects.target.x+rects.target.width, rects.target.y+rects.target.height,
				rects.source.x, rects.source.y, rects.source.x+rects.source.width, rects.source.y+rects.source.height,
				null);
		return Printable.PAGE_EXISTS;
	}
	/**
	 * Offers one image to the clipboard, in the image flavor only.
	 */
	public static class ImageSelection implements Transferable{
		private Image image;
	    public ImageSelection(Image image) {this.image=image;}
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[]{ DataFlavor.imageFlavor };
		}
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.imageFlavor.equals(flavor);
		}
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		    if (!DataFlavor.imageFlavor.equals(flavor)) {
		      throw new UnsupportedFlavorException(flavor);
		    } 
			return image; 
		}
	}
	/**
	 * Clipboard owner that ignores loss of ownership.
	 */
	public static class ClipOwner implements ClipboardOwner {
		public void lostOwnership(Clipboard clipboard, Transferable contents) {}
	}
	public void toClipboard() {
		Clipboard cp=Toolkit.getDefaultToolkit().getSystemClipboard();
		Image imgToDraw=null;
		try {
			imgToDraw=poseControl.getImage(null);
			cp.setContents(new ImageSelection(imgToDraw),new ClipOwner());
		} catch (OutOfMemoryError e) {
			// After freeing memory, the copy is retried, and it keeps retrying for as long as
			// freeSomeMemory reports success; otherwise the error goes to the handler.
			if (poseControl.getPoses().freeSomeMemory())
				toClipboard();
			else
				exHandler.handleExcption(e);
		} catch (Throwable e) {
			exHandler.handleExcption(e);
		}
	}
	public void reset() {
		// After this, nothing that reads the pose (paint, printing, pan, zoom) may be called.
		poseControl=null;
	}
	public boolean isThumbOnly() {
		return thumbOnly;
	}
	public void setThumbOnly(boolean thumbOnly) {
		this.thumbOnly = thumbOnly;
	}
	public int getThumbType() {
		return thumbType;
	}
	public void setThumbType(int thumbType) {
		this.thumbType = thumbType;
	}
	public void zoom1to1() {
		Dimension viewSz=getSize();
		Dimension imgSz=poseControl.getImageSize(null);
		// setScale gets the image dimension that getDominantImgSize picks for this image and view
		// size, with a scale of 1.
		int ref=ImagePanZoom.getDominantImgSize(imgSz,viewSz);
		panZoom.setScale(1f,ref);
		repaint();
	}
}
