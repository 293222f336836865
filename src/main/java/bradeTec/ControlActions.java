package bradeTec;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/** Presents all actions needed to control a {@link PoseView} object.
 * 
 * It provides abstract action objects, that are updated to be always associated (connected)
 * to the current {@link PoseView} object. They can be assigned to calling objects (such as
 * menu objects). Whenever a user selects a menu object, the action is performed on the
 * currently associated PoseView object.
 */
public class ControlActions {

	/**
	 * The currently associated pose view object
	 */
	PoseView poseView = null;

	/**
	 * The current animation
	 */
	private AnimationThread animation = null;

	/**
	 * State of the last stopped animation; null until the first stop, and then used by
	 * startAnimation.
	 */
	private AnimationThread.AnimationState animState = null;

	// Actions

	/**
	 * Display the previous pose
	 */
	private Action bPrevPose;

	/**
	 * Display the next pose
	 */
	private Action bNextPose;

	/**
	 * Up button: rotate subject up (as set in poses parameters)
	 */
	private Action bUp;

	/**
	 * Down button: rotate subject down
	 */
	private Action bDown;

	/**
	 * Left button: rotate subject left 
	 */
	private Action bLeft;

	/**
	 * Right button: rotate subject right
	 */
	private Action bRight;

	/**
	 * Animate the subject
	 */
	private Action bAnimate;

	/**
	 * Reset subject position
	 */
	private Action bReset;

	/**
	 * Zoom in
	 */
	private Action bZoomIn;

	/**
	 * Zoom out
	 */
	private Action bZoomOut;

	/**
	 * Scroll the image to the left (like a zoomed in paper) 
	 */
	private Action bPanLeft;

	/**
	 * Scroll the image to the right 
	 */
	private Action bPanRight;

	/**
	 * Scroll the image up 
	 */
	private Action bPanUp;

	/**
	 * Scroll the image down
	 */
	private Action bPanDown;

	/**
	 * Print the image
	 */
	private Action bPrint;

	/**
	 * Select the printer 
	 */
	private Action bPrintSetup;

	/**
	 * Select the page format
	 */
	private Action bPageSetup;

	/**
	 * Adjust image to fit the window
	 */
	private Action bFit;

	/**
	 * Copy the image into the clipboard
	 */
	private Action bCopyImage;

	/**
	 * Keep current pan and zoom on thumbnail animation
	 */
	private Action bAnimSetViewMax;

	/**
	 * Fit to view on thumbnail animation
	 */
	private Action bAnimSetViewFit;

	/**
	 * Show thumbnail instead of current view on thumbnail animation
	 */
	private Action bAnimSetViewThumb;

	/**
	 * Show the image 1:1 (original size)
	 */
	private Action bZoom1to1;

	/**
	 * Currently selected printer
	 */
	private PrinterJob printJob = null;

	/**
	 * Current printout page layout
	 */
	private PageFormat pageFormat = null;

	/**
	 * Amount of speedup done on every click on a direction button
	 */
	private final float SPEED_STEP = 2.0f;

	/**
	 * Shares the key used by CheckBoxActionPropertyListener, so the selected values stored on
	 * these actions reach it.
	 */
	public static String KEY_SELECTED = CheckBoxActionPropertyListener.KEY_SELECTED;

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		// haltNoWait does not wait for the thread to end, so the finalizer does not block on it.
		if (animation != null)
			animation.haltNoWait();
		super.finalize();
	}

	/**
	 * Create an icon object using the given resource file name.
	 * 
	 * @param name The file name of the resource icon.
	 * 
	 * @return Icon object
	 */
	static Icon loadIcon(String name) {
		// The path is relative to this class's package, so icons live under bradeTec/resources on
		// the class path. getResource returns null for a missing file.
		URL resourceUrl = ControlActions.class.getResource("resources/" + name);
		return new ImageIcon(resourceUrl);
	}

	/**
	 * Create the actions.
	 */
	public ControlActions() {
		bPrevPose = new AbstractAction("Prev. Pose", loadIcon("prevPose.png")) {
			private static final long serialVersionUID = 5458380448149442840L;

			public void actionPerformed(ActionEvent e) {
				onPrevPose();
			}
		};

		bLeft = new AbstractAction("Turn left", loadIcon("arrowL.png")) {
			private static final long serialVersionUID = 7240924168112732980L;

			public void actionPerformed(ActionEvent e) {
				onToggleCameraLeft();
			}
		};

		bUp = new AbstractAction("Turn up", loadIcon("arrowU.png")) {
			private static final long serialVersionUID = 283898590963757494L;

			public void actionPerformed(ActionEvent e) {
				onToggleCameraUp();
			}
		};

		bAnimate = new AbstractAction("Play/Stop", loadIcon("animation.png")) {
			private static final long serialVersionUID = -8236801840489617774L;

			public void actionPerformed(ActionEvent e) {
				onToggleAnimate();
			}
		};

		bDown = new AbstractAction("Turn down", loadIcon("arrowD.png")) {
			private static final long serialVersionUID = -5750649359922755052L;

			public void actionPerformed(ActionEvent e) {
				onToggleCameraDown();
			}
		};

		bRight = new AbstractAction("Turn right", loadIcon("arrowR.png")) {
			private static final long serialVersionUID = -6690748442620214586L;

			public void actionPerformed(ActionEvent e) {
				onToggleCameraRight();
			}
		};

		bNextPose = new AbstractAction("Next Pose", loadIcon("nextPose.png")) {
			private static final long serialVersionUID = -8828819194652232545L;

			public void actionPerformed(ActionEvent e) {
				onNextPose();
			}
		};

		bReset = new AbstractAction("Reset", loadIcon("reset.png")) {
			private static final long serialVersionUID = 0L;

			public void actionPerformed(ActionEvent e) {
				onReset();
			}
		};

		bFit = new AbstractAction("Fit to window", loadIcon("fitInWin.png")) {
			private static final long serialVersionUID = 6311163631712655448L;

			public void actionPerformed(ActionEvent e) {
				onFit();
			}
		};

		bZoomIn = new AbstractAction("Zoom In", loadIcon("zoom_plus.png")) {
			private static final long serialVersionUID = -7518715372379202010L;

			public void actionPerformed(ActionEvent e) {
				// Zoom in and out use the same step size with opposite signs, so one press of each
				// returns to the same step.
				poseView.zoomStep(2);
			}
		};

		bZoomOut = new AbstractAction("Zoom Out", loadIcon("zoom_minus.png")) {
			private static final long serialVersionUID = -2903176815897954645L;

			public void actionPerformed(ActionEvent e) {
				poseView.zoomStep(-2);
			}
		};

		bZoom1to1 = new AbstractAction("Original size (1:1)", loadIcon("zoom1to1.png")) {
			private static final long serialVersionUID = -2903176815897954649L;

			public void actionPerformed(ActionEvent e) {
				poseView.zoom1to1();
			}
		};

		bPanLeft = new AbstractAction("Pan Left", loadIcon("pan_left.png")) {
			private static final long serialVersionUID = 7519331717564635174L;

			public void actionPerformed(ActionEvent e) {
				// Every pan action moves 50 in one direction; left and up use negative offsets.
				poseView.panStep(-50, 0);
			}
		};

		bPanRight = new AbstractAction("Pan Right", loadIcon("pan_right.png")) {
			private static final long serialVersionUID = 601674299088438535L;

			public void actionPerformed(ActionEvent e) {
				poseView.panStep(50, 0);
			}
		};

		bPanUp = new AbstractAction("Pan Up", loadIcon("pan_up.png")) {
			private static final long serialVersionUID = 6695258917696686284L;

			public void actionPerformed(ActionEvent e) {
				poseView.panStep(0, -50);
			}
		};

		bPanDown = new AbstractAction("Pan Down", loadIcon("pan_down.png")) {
			private static final long serialVersionUID = -6424605170149534962L;

			public void actionPerformed(ActionEvent e) {
				poseView.panStep(0, 50);
			}
		};

		bPrint = new AbstractAction("Print", loadIcon("print.png")) {
			private static final long serialVersionUID = 785124901336972041L;

			public void actionPerformed(ActionEvent e) {
				onPrint();
			}
		};

		bPrintSetup = new AbstractAction("Printer Setup ...") {
			private static final long serialVersionUID = 8522947044137589205L;

			public void actionPerformed(ActionEvent e) {
				onPrinterSetup();
			}
		};

		bPageSetup = new AbstractAction("Page Setup ...") {
			private static final long serialVersionUID = -9093570860600141366L;

			public void actionPerformed(ActionEvent e) {
				onPageSetup();
			}
		};

		bCopyImage = new AbstractAction("Copy to clipboard", loadIcon("copyicon.png")) {
			private static final long serialVersionUID = -1667594732712138858L;

			public void actionPerformed(ActionEvent e) {
				onCopyToClipboard();
			}
		};

		bAnimSetViewFit = new AbstractAction("Fit to window") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onSetAnimMode(PoseView.THUMB_TYPE_FITSCREEN);
			}
		};

		bAnimSetViewMax = new AbstractAction("Keep current pan & zoom") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onSetAnimMode(PoseView.THUMB_TYPE_CURZOOM);
			}
		};

		bAnimSetViewThumb = new AbstractAction("Thumbnail size") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				onSetAnimMode(PoseView.THUMB_TYPE_1TO1);
			}
		};

		// Plain arrow keys rotate or accelerate, and the same keys with Shift pan. The false
		// argument fires on key press, not release.
		bLeft.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0, false));
		bRight.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0, false));
		bUp.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false));
		bDown.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false));
		bNextPose.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false));
		bPrevPose.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false));
		bFit.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));
		bReset.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0, false));
		bPanLeft.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK, false));
		bPanRight.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK, false));
		bPanUp.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK, false));
		bPanDown.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK, false));
		// These are the numeric keypad plus and minus keys.
		bZoomIn.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0, false));
		bZoomOut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0, false));
		bPrint.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK, false));
		bCopyImage.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK, false));
		bAnimate.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));

		updateButtonState();
	}

	/**
	 * User selected a menu (or button) for setting the animation view method
	 */
	protected void onSetAnimMode(int thumbType) {
		// The three thumbnail-mode actions are refreshed afterwards so their selected flags match
		// the view.
		poseView.setThumbType(thumbType);
		updateThumbTypeActions();
	}

	/**
	 * Check that the control button settings match the current view state
	 */
	private void updateThumbTypeActions() {
		// Skipped while no view is attached, which is the case when the constructor calls this.
		if (poseView != null) {

			int curMode = poseView.getThumbType();

			// At most one of the three flags is true, and exactly one when the view reports one of
			// these three modes.
			bAnimSetViewFit.putValue(KEY_SELECTED, new Boolean(curMode == PoseView.THUMB_TYPE_FITSCREEN));
			bAnimSetViewMax.putValue(KEY_SELECTED, new Boolean(curMode == PoseView.THUMB_TYPE_CURZOOM));
			bAnimSetViewThumb.putValue(KEY_SELECTED, new Boolean(curMode == PoseView.THUMB_TYPE_1TO1));
		}

	}

	/**
	 * Update all actions to match the current view state
	 */
	private void updateButtonState() {
		boolean enabled = poseView != null;
		boolean animateEnabled = enabled;

		// only enable animations on pose types that have full rotation
		if (enabled) {
			// Evaluated only when a view is attached or the state is refreshed, so later pose
			// changes do not update this flag here.
			animateEnabled = 
				// rotates left/right: enable autoanimate
				poseView.getCurrentPose().getPoses().fullRotateX()
				// rotates up/down: enable autoanimate
				|| poseView.getCurrentPose().getPoses().fullRotateY() 
				;
		}

		// The printer and page setup actions are never disabled, since they do not use the view.
		// The thumbnail-mode actions are also left out here.
		bPrevPose.setEnabled(enabled);
		bNextPose.setEnabled(enabled);
		bUp.setEnabled(enabled);
		bDown.setEnabled(enabled);
		bLeft.setEnabled(enabled);
		bRight.setEnabled(enabled);
		bAnimate.setEnabled(animateEnabled);
		bReset.setEnabled(enabled);        
		bFit.setEnabled(enabled);
		bZoomIn.setEnabled(enabled);
		bZoomOut.setEnabled(enabled);
		bPanLeft.setEnabled(enabled);
		bPanRight.setEnabled(enabled);
		bPanUp.setEnabled(enabled);
		bPanDown.setEnabled(enabled);
		bPrint.setEnabled(enabled);
		bCopyImage.setEnabled(enabled);
		bZoom1to1.setEnabled(enabled);     

		updateThumbTypeActions();
	}

	/**
	 * The up button: if no animation, rotate the subject up by a step. 
	 * Otherwise change the animation vertical speed.
	 */
	protected void onToggleCameraUp() {
		CurrentPose curPose = poseView.getCurrentPose();

		// Acceleration applies only while animating a subject with full vertical rotation.
		// Otherwise the subject turns one angle step, even during an animation. Up means a smaller
		// Y angle and a negative speed.
		if (isAnimated() && curPose.getPoses().fullRotateY())
			// Accelerate upwards on rotating animation engine
			animation.addSpeed(0, -SPEED_STEP);
		else {
			// Rotate object without animating it
			curPose.setCurAngY(curPose.getCurAngY() - curPose.getPoses().getAngleStepY());
			poseView.fastRepaint();
		}
	}

	/**
	 * @return Are we animation the view now
	 */
	private boolean isAnimated() {
		// Only a running animation keeps a thread here, because stopAnimation clears it once the
		// thread has halted.
		return (animation != null);
	}

	/**
	 * The right button: if no animation, rotate the subject right a single step.
	 * Otherwise, change the animation horizontal speed.
	 */
	protected void onToggleCameraRight() {
		CurrentPose curPose = poseView.getCurrentPose();

		// Same rule on the horizontal axis: right adds the angle step or SPEED_STEP, so it needs
		// full horizontal rotation to accelerate.
		if (isAnimated() && curPose.getPoses().fullRotateX())
			// Accelerate right on rotating animation engine
			animation.addSpeed(SPEED_STEP, 0);
		else {
			// Rotate object right without animating it
			curPose.setCurAngX(curPose.getCurAngX() + curPose.getPoses().getAngleStepX());
			poseView.fastRepaint();
		}
	}

	/**
	 * The down button: if no animation, rotate the subject down a single step.
	 * Otherwise, change the animation vertical speed.
	 */
	protected void onToggleCameraDown() {
		CurrentPose curPose = poseView.getCurrentPose();

		if (isAnimated() && curPose.getPoses().fullRotateY())
			// Accelerate down on rotating animation engine
			animation.addSpeed(0, SPEED_STEP);
		else {
			// Rotate object down without animating it
			curPose.setCurAngY(curPose.getCurAngY() + curPose.getPoses().getAngleStepY());
			poseView.fastRepaint();
		}
	}

	/**
	 * The left button: if no animation, rotate the subject left a single step.
	 * Otherwise, change the animation horizontal speed.
	 */
	protected void onToggleCameraLeft() {
		CurrentPose curPose = poseView.getCurrentPose();

		if (isAnimated() && curPose.getPoses().fullRotateX())
			// Accelerate left on rotating animation engine
			animation.addSpeed(-SPEED_STEP, 0);
		else {
			// Rotate object left without animating it
			curPose.setCurAngX(curPose.getCurAngX() - curPose.getPoses().getAngleStepX());
			poseView.fastRepaint();
		}
	}

	/**
	 * Activate the animation engine.
	 */
	private void startAnimation() {
		// A second start while a thread is running creates nothing new; only the selected flag is
		// set again below.
		if (animation == null) {
			// After the first stop, the saved state is passed on so a restart resumes from it
			// instead of from a fresh state.
			if (animState == null)
				animation = new AnimationThread(poseView);
			else animation = new AnimationThread(poseView, animState);
			animation.start();

			// Thumbnail-only drawing stays on for the whole run; only stopAnimation turns it off.
			poseView.setThumbOnly(true);
			// If the engine is not animating this subject, three manual steps are taken so the
			// view still visibly moves. The vertical axis wins when the subject rotates fully both
			// ways.
			if (!animation.isAnimated()) {
				// animation engine is not active on current subject:
				// manually rotate subject a bit (so user knows we are working)

				if (poseView.getCurrentPose().getPoses().fullRotateY()) {
					onToggleCameraDown();
					onToggleCameraDown();
					onToggleCameraDown();
				} else {
					onToggleCameraRight();
					onToggleCameraRight();
					onToggleCameraRight();
				}
			}
		}
		bAnimate.putValue(KEY_SELECTED, Boolean.TRUE);
	}

	/**
	 * If the animation engine is running, stop it.
	 */
	void stopAnimation() {
		if (animation != null) {

			// Stop the animation thread
			try {
				// halt waits for the thread to end. If interrupted, the method returns early, so
				// animation stays non-null and the selected flag keeps its old value.
				animation.halt();

			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

			// remember last animating subject information
			animState = animation.getAnimationState();

			// drop the old animation engine
			animation = null;

			// Leave thumbnail-only mode and redraw the current subject
			poseView.setThumbOnly(false);
			poseView.fastRepaint();
		}

		bAnimate.putValue(KEY_SELECTED, Boolean.FALSE);		
	}

	/**
	 * Animate button: make subject animate or stop. 
	 */
	protected void onToggleAnimate() {
		// The selected flag is read as the wanted state: true starts the animation and false stops
		// it. It is unboxed, so it must hold a Boolean before this runs.
		Boolean state = (Boolean)bAnimate.getValue(KEY_SELECTED);

		if (state)
			startAnimation();
		else
			stopAnimation();
	}

	/**
	 * The Next Pose button
	 */
	protected void onNextPose() {
		CurrentPose curPose = poseView.getCurrentPose();
		// Whatever range limit the pose index has is left to CurrentPose. Here the index just
		// moves by one in each direction.
		curPose.setCurPose(curPose.getCurPose() + 1); 

		poseView.fastRepaint();
	}

	/**
	 * The Previous Pose button
	 */
	protected void onPrevPose() {
		CurrentPose curPose = poseView.getCurrentPose();
		curPose.setCurPose(curPose.getCurPose() - 1);

		poseView.fastRepaint();
	}

	/**
	 * Attach controls to given PoseView
	 */
	public void attachView(PoseView curView) {
		// Stop old animation 
		stopAnimation();

		// stopAnimation ran on the old view first, because it switches that view out of thumbnail
		// mode. animState is kept, so the next start on this view resumes the saved state.
		poseView = curView;
		updateButtonState();
	}

	/**
	 * The fit image button: reset view (unzoom & center)
	 */
	protected void onFit() {
		poseView.fitToView();
	}

	/**
	 * Reset to original subject pose
	 */
	protected void onReset() {
		// Any running animation is stopped before the pose changes, and its state is saved for the
		// next start.
		stopAnimation();
		CurrentPose curPose = poseView.getCurrentPose();

		// If already facing front, return to pose 0, otherwise return to up front
		if (curPose.getCurAngX() == 0 && curPose.getCurAngY() == 0)
			curPose.setCurPose(0);
		else {
			curPose.setCurAngX(0);
			curPose.setCurAngY(0);
		}

		poseView.fastRepaint();
	}

	/**
	 * @return Current PoseView used by this actions 
	 */
	public PoseView getPoseView() {
		return poseView;
	}

	/**
	 * The previous pose action
	 */
	public Action getBPrevPose() {
		return bPrevPose;
	}

	/**
	 * The next pose action
	 */
	public Action getBNextPose() {
		return bNextPose;
	}

	/**
	 * The turn-up action
	 */
	public Action getBUp() {
		return bUp;
	}

	/**
	 * The turn down action
	 */
	public Action getBDown() {
		return bDown;
	}

	/**
	 * The turn left action
	 */
	public Action getBLeft() {
		return bLeft;
	}

	/**
	 * The turn right action
	 */
	public Action getBRight() {
		return bRight;
	}

	/**
	 * The animate action
	 */
	public Action getBAnimate() {
		return bAnimate;
	}

	/**
	 * The reset action
	 */
	public Action getBReset() {
		return bReset;
	}

	/**
	 * The fit action
	 */
	public Action getBFit() {
		return bFit;
	}

	/**
	 * The zoom in action
	 */
	public Action getBZoomIn() {
		return bZoomIn;
	}

	/**
	 * The zoom out action
	 */
	public Action getBZoomOut() {
		return bZoomOut;
	}

	/**
	 * The pan left action
	 */
	public Action getBPanLeft() {
		return bPanLeft;
	}

	/**
	 * The pan right action
	 */
	public Action getBPanRight() {
		return bPanRight;
	}

	/**
	 * The pan up action
	 */
	public Action getBPanUp() {
		return bPanUp;
	}

	/**
	 * The pan down action
	 */
	public Action getBPanDown() {
		return bPanDown;
	}

	/**
	 * The print action
	 */
	public Action getBPrint() {
		return bPrint;
	}

	/**
	 * The print setup action
	 */
	public Action getBPrintSetup() {
		return bPrintSetup;
	}

	/**
	 * The page setup action
	 */
	public Action getBPageSetup() {
		return bPageSetup;
	}

	/**
	 * The copy to clipboard action
	 */
	public Action getBCopyImage() {
		return bCopyImage;
	}

	/**
	 * The printer setup actions
	 */
	protected void onPrinterSetup() {
		PrinterJob jb;

		// The job chosen before is reused, so the dialog opens on the last choice.
		if (printJob == null)
			jb = PrinterJob.getPrinterJob();
		else jb = printJob;

		// A job is stored only when the dialog is confirmed; on cancel the previous job, or null,
		// stays.
		if (jb.printDialog())
			printJob = jb;
	}

	/**
	 * User selected 'Print ...' from File menu
	 */
	protected void onPrint() {
		try {
			// If we don't have render info, we need to ask for it now
			if (pageFormat == null || printJob == null)
				onPageSetup();

			// The user cancelled from page setup dialog
			if (pageFormat == null || printJob == null) return;

			// Cached images are flushed before printing.
			poseView.getCurrentPose().getPoses().getCache().flush();

			printJob.setPrintable(poseView, pageFormat);

			try {
				printJob.print();
			} catch (PrinterException e) {
				JOptionPane.showMessageDialog(poseView, "Print unsuccessful: " + e.getLocalizedMessage());
			}
			// Runs after both success and PrinterException, so the job no longer refers to the
			// view. An OutOfMemoryError skips it, but the retry sets the printable again.
			printJob.setPrintable(null);

		} catch (OutOfMemoryError e) {
			// Each retry first frees cache memory. Retrying ends once freeSomeMemory returns
			// false, and then the error message is shown.
			if (poseView.getCurrentPose().getPoses().getCache().freeSomeMemory())
				onPrint();
			else {

				JOptionPane.showMessageDialog(poseView, "Out of memory. Cannot print");
			}
		}
	}

	/**
	 * User wishes to change the page printing layout
	 */
	protected void onPageSetup() {
		if (printJob == null)
			onPrinterSetup();

		// Printer setup may be cancelled, which leaves printJob null; a page dialog needs a job.
		if (printJob == null) return;

		PageFormat pf;

		if (pageFormat == null)
			pf = printJob.defaultPage();
		else 
			pf = pageFormat;

		// pageDialog returns its argument unchanged on cancel, so an identity check tells a cancel
		// from a change.
		PageFormat npf = printJob.pageDialog(pf);
		if (pf != npf)
			pageFormat = npf;
	}

	/**
	 * User wishes to copy the image to the clipboard
	 */
	protected void onCopyToClipboard() {
		poseView.toClipboard();
	}

	/**
	 * Action to set the thumbnail animation to keep current pan and zoom
	 */
	public Action getBAnimSetViewMax() {
		return bAnimSetViewMax;
	}

	/**
	 * Action to set the thumbnail animation to fit to window mode
	 */
	public Action getBAnimSetViewFit() {
		return bAnimSetViewFit;
	}

	/**
	 * Action to set the thumbnail animation to thumb size mode
	 */
	public Action getBAnimSetViewThumb() {
		return bAnimSetViewThumb;
	}

	/**
	 * The 1:1 zoom action
	 */
	public Action getZoom1to1() {
		return bZoom1to1;
	}
}
