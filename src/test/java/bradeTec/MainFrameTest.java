/*
 * Drives the main window as a user would, through menus, buttons, keys and mouse events, and
 * checks the angles, pose, zoom, pan and image that the view then holds. Most tests open a set of
 * 16 images written in setUp. Each image is 10 plus its index wide, so shown() can read back which
 * image is on screen. Every access to Swing goes through onEdt, and anything that happens later is
 * awaited with waitFor.
 */
package bradeTec;

import static bradeTec.TestUtil.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the main window, as a user does them */
public class MainFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File set;
	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		// 2 poses of 2 rows (0 and 30 degrees) of 4 views all round
		set = tmp.newFolder("set");
		// The x axis runs from 0 to 360 by default, so the 4 views are 90 degrees apart and the 2
		// rows are 30 degrees apart. 16 images / (4 × 2) gives 2 poses, and an image's index is
		// (pose × 2 + row) × 4 + view.
		for (int i = 0; i < 16; i++)
			writeImage(set, String.format("img%02d.png", i), i);
		Files.write(new File(set, "pose.properties").toPath(), "x.views=4\ny.views=2\ny.to=30\n".getBytes());
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	private void newFrame() throws Exception {
		frame = onEdt(() -> {
			MainFrame m = new MainFrame();
			m.setSize(640, 480);
			m.setVisible(true);
			return m;
		});
	}

	/** Loads the folder and waits until its view has been painted */
	private void load(File folder) throws Exception {
		// Keeping the old view lets the wait tell the new set's view apart from the one shown
		// before.
		PoseView old = onEdt(() -> view());
		onEdt(() -> {
			frame.loadImages(folder);
			return null;
		});
		waitFor("the view", () -> view() != old && view().getPanZoom().refSize != 0);
	}

	private void openSet() throws Exception {
		newFrame();
		load(set);
	}

	private PoseView view() {
		return find(frame.getContentPane(), PoseView.class);
	}

	private CurrentPose pose() throws Exception {
		return onEdt(() -> view().getCurrentPose());
	}

	/** The index of the image the view shows */
	private int shown() throws Exception {
		return onEdt(() -> {
			try {
				// A Callable can throw only Exception, so the Throwable from getImage is wrapped
				// to pass through onEdt.
				return view().getCurrentPose().getImage(null).getWidth(null) - 10;
			} catch (Throwable e) {
				throw new AssertionError(e);
			}
		});
	}

	private void key(int code, int modifiers) throws Exception {
		onEdt(() -> {
			// The event is dispatched straight to the view, so the key reaches it without keyboard
			// focus.
			view().dispatchEvent(new KeyEvent(view(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
					code, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
	}

	/** Clicks a button of the control pane, named by its tool tip */
	private void press(String name) throws Exception {
		onEdt(() -> {
			button(frame.getContentPane(), name).doClick();
			return null;
		});
	}

	private void drag(int buttonMask, int dx, int dy) throws Exception {
		onEdt(() -> {
			// The second of the two drag events is dx, dy from the first, so the view sees one
			// move of that size.
			for (int i = 0; i < 2; i++)
				view().dispatchEvent(new MouseEvent(view(), MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(),
						buttonMask, 100 + i * dx, 100 + i * dy, 0, false));
			return null;
		});
	}

	@Test
	public void startWithoutArgumentsShowsQuickTips() throws Exception {
		Startup.main(new String[0]);
		waitFor("Quick Tips", () -> showing(QuickTipsDlg.class) != null);
		String tips = onEdt(() -> find(showing(QuickTipsDlg.class), JTextArea.class).getText());
		assertTrue(tips, tips.contains("File > Open..."));
		assertFalse(tips, tips.contains("Error:"));
		frame = showing(MainFrame.class);
		assertEquals("Pose Viewer", frame.getTitle());
		// Pose stepping is disabled while no set is loaded.
		assertFalse(onEdt(() -> button(frame.getJMenuBar(), "Next Pose").isEnabled()));
	}

	@Test
	public void startWithFolderShowsItAndCancelKeepsIt() throws Exception {
		Startup.main(new String[] { set.getPath() });
		waitFor("the window", () -> showing(MainFrame.class) != null);
		frame = showing(MainFrame.class);
		waitFor("the view", () -> view() != null);
		waitFor("the progress to close", () -> showing(ProgressDlg.class) == null);
		assertTrue(onEdt(() -> button(frame.getJMenuBar(), "Next Pose").isEnabled()));
		assertEquals(0, shown());

		// large enough that the load is still going when Cancel is clicked
		File big = tmp.newFolder("big");
		File first = new File(big, "img0.png");
		ImageIO.write(new BufferedImage(1500, 1500, BufferedImage.TYPE_INT_RGB), "png", first);
		for (int i = 1; i < 40; i++)
			Files.copy(first.toPath(), new File(big, "img" + i + ".png").toPath());
		PoseView shownView = onEdt(() -> view());
		onEdt(() -> {
			frame.loadImages(big);
			// doClick(0) presses Cancel at once, in the same Swing task that started the load.
			button(showing(ProgressDlg.class), "Cancel").doClick(0);
			return null;
		});
		waitFor("the progress to close", () -> showing(ProgressDlg.class) == null);
		Thread.sleep(200);
		// After the cancel, the set shown before stays in place and no error message appears.
		assertSame(shownView, onEdt(() -> view()));
		assertNull(onEdt(() -> showingWith(javax.swing.JOptionPane.class)));
	}

	@Test
	public void openMenuLoadsAnotherSet() throws Exception {
		openSet();
		PoseView first = onEdt(() -> view());
		File other = tmp.newFolder("other");
		writeImage(other, "a.png", 7);
		// invokeLater lets the test thread carry on while the Open action runs, so it can find the
		// chooser and pick the folder.
		SwingUtilities.invokeLater(() -> button(frame.getJMenuBar(), "Open...").doClick());
		waitFor("the file chooser", () -> showingWith(JFileChooser.class) != null);
		onEdt(() -> {
			JFileChooser chooser = showingWith(JFileChooser.class);
			chooser.setSelectedFile(other);
			chooser.approveSelection();
			return null;
		});
		waitFor("the new view", () -> view() != first);
		// The other folder holds a single image, index 7, so it is shown at any angle.
		assertEquals(7, shown());
	}

	@Test
	public void turnsByButtonsKeysAndLeftDrag() throws Exception {
		openSet();
		press("Turn right");
		assertEquals(90, pose().getCurAngX(), 0);
		// 90 degrees is view 1 of row 0 in pose 0.
		assertEquals(1, shown());
		key(KeyEvent.VK_LEFT, 0);
		key(KeyEvent.VK_LEFT, 0);
		// Two left steps from 90 reach -90, which reads back as 270.
		assertEquals(270, pose().getCurAngX(), 0);
		key(KeyEvent.VK_DOWN, 0);
		assertEquals(30, pose().getCurAngY(), 0);
		// Row 1 (30 degrees) with view 3 (270 degrees) gives (0 × 2 + 1) × 4 + 3 = 7.
		assertEquals(7, shown());
		press("Turn up");
		assertEquals(0, pose().getCurAngY(), 0);
		drag(InputEvent.BUTTON1_DOWN_MASK, 200, 0);
		// 10 degrees is where a 200 pixel drag with the left button takes the angle of 270 set by
		// the keys, with the turn wrapping round the full axis.
		assertEquals(10, pose().getCurAngX(), 0.01);
	}

	@Test
	public void stepsThroughPoses() throws Exception {
		openSet();
		key(KeyEvent.VK_PAGE_DOWN, 0);
		assertEquals(1, pose().getCurPose());
		// Pose 1 at angle 0 is image (1 × 2 + 0) × 4 + 0 = 8.
		assertEquals(8, shown());
		key(KeyEvent.VK_PAGE_DOWN, 0);
		// With only 2 poses, a step past the last one stays on pose 1.
		assertEquals(1, pose().getCurPose());
		press("Prev. Pose");
		assertEquals(0, shown());
	}

	@Test
	public void playsStopsAndChangesSpeedAndAnimationView() throws Exception {
		openSet();
		key(KeyEvent.VK_ENTER, 0);
		// Play shows in three places: the toggle button of the content pane, the check box in the
		// menu and the view's thumbnail-only mode.
		assertTrue(onEdt(() -> find(frame.getContentPane(), JToggleButton.class).isSelected()));
		assertTrue(onEdt(() -> find(frame.getJMenuBar(), JCheckBoxMenuItem.class).isSelected()));
		assertTrue(view().isThumbOnly());
		float angle = pose().getCurAngX();
		Thread.sleep(300);
		// The 300 ms wait gives the animation time to move the angle.
		assertNotEquals(angle, pose().getCurAngX(), 0.01);

		// three steps against the three it started with stop the turning
		for (int i = 0; i < 3; i++)
			key(KeyEvent.VK_LEFT, 0);
		Thread.sleep(200);
		angle = pose().getCurAngX();
		Thread.sleep(300);
		assertEquals(angle, pose().getCurAngX(), 0);

		click(frame, "View", "Animation view", "Thumbnail size");
		assertEquals(PoseView.THUMB_TYPE_1TO1, view().getThumbType());
		click(frame, "View", "Animation view", "Fit to window");
		assertEquals(PoseView.THUMB_TYPE_FITSCREEN, view().getThumbType());
		// The two animation-view items act as radio buttons, so choosing Fit to window clears
		// Thumbnail size.
		assertFalse(onEdt(() -> ((JRadioButtonMenuItem) button(button(frame.getJMenuBar(), "Animation view"),
				"Thumbnail size")).isSelected()));

		key(KeyEvent.VK_ENTER, 0);
		assertFalse(onEdt(() -> find(frame.getContentPane(), JToggleButton.class).isSelected()));
		// A second Enter stops play and leaves thumbnail-only mode.
		assertFalse(view().isThumbOnly());
	}

	@Test
	public void resetTurnsToFrontThenToFirstPose() throws Exception {
		openSet();
		key(KeyEvent.VK_PAGE_DOWN, 0);
		press("Turn right");
		key(KeyEvent.VK_INSERT, 0);
		// Insert turns back to angle 0 but keeps pose 1; Reset then also returns to pose 0.
		assertEquals(0, pose().getCurAngX(), 0);
		assertEquals(1, pose().getCurPose());
		press("Reset");
		assertEquals(0, pose().getCurPose());
	}

	/** The scale of the image in the view */
	private float scale() throws Exception {
		return onEdt(() -> {
			Dimension img = view().getCurrentPose().getImageSize(null);
			return view().getPanZoom().getScale(ImagePanZoom.getDominantImgSize(img, view().getSize()));
		});
	}

	@Test
	public void zoomsOneToOneAndFits() throws Exception {
		openSet();
		float fit = scale();
		// A 10×20 image in a view at least half as wide as it is high fits by height, so the fit
		// scale is height / 20.
		assertEquals(view().getHeight() / 20f, fit, 0.01);
		press("Zoom In");
		// One Zoom In step multiplies the scale by e^0.2, and the minus key then divides it back.
		assertEquals(fit * Math.exp(0.2), scale(), 0.01);
		key(KeyEvent.VK_SUBTRACT, 0);
		assertEquals(fit, scale(), 0.01);
		press("Original size (1:1)");
		assertEquals(1, scale(), 0.001);
		key(KeyEvent.VK_DELETE, 0);
		assertEquals(fit, scale(), 0.01);
	}

	@Test
	public void pansByButtonsKeysAndRightDrag() throws Exception {
		openSet();
		press("Pan Right");
		float x = view().getPanZoom().getCenterX();
		// Pan Right moves the centre below 0.5, and one Shift+Left step brings it back, so a key
		// step and a button step are the same size.
		assertTrue(x < 0.5f);
		key(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(0.5f, view().getPanZoom().getCenterX(), 0.001);
		key(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(view().getPanZoom().getCenterY() < 0.5f);
		drag(InputEvent.BUTTON3_DOWN_MASK, 50, 0);
		// Starting from 0.5, a 50 pixel drag with the right button lands on the same centre as one
		// Pan Right press.
		assertEquals(x, view().getPanZoom().getCenterX(), 0.01);
	}

	@Test
	public void printsTheImageOntoThePage() throws Exception {
		openSet();
		PageFormat format = new PageFormat();
		Paper paper = new Paper();
		paper.setSize(600, 800);
		paper.setImageableArea(50, 50, 500, 700);
		format.setPaper(paper);
		BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, view().print(page.createGraphics(), format, 0));
		// The centre of the page holds the colour of image 0, hue 0.
		assertEquals(0xff000000 | java.awt.Color.HSBtoRGB(0, 1, 1), page.getRGB(300, 400));
		// Fitted to the 700 high area, the 10×20 image is 350 wide and spans x 125 to 475, so x 60
		// keeps the blank page's black.
		assertEquals(0xff000000, page.getRGB(60, 400));
		assertEquals(Printable.NO_SUCH_PAGE, view().print(page.createGraphics(), format, 1));
	}

	@Test
	public void copiesTheImageToTheClipboard() throws Exception {
		openSet();
		press("Turn right");
		key(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		Image copied = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// Turn right shows image 1, which is 11 wide, so the width tells which image was copied.
		assertEquals(11, copied.getWidth(null));
	}

	@Test
	public void reportsUnreadableImagesAndEmptyFolders() throws Exception {
		newFrame();
		File bad = tmp.newFolder("bad");
		Files.write(new File(bad, "bad.png").toPath(), "no image".getBytes());
		onEdt(() -> {
			frame.loadImages(bad);
			return null;
		});
		// takeMessage closes each dialog, so the next wait finds only the next message.
		assertTrue(takeMessage().startsWith("Unable to load image"));

		File empty = tmp.newFolder("empty");
		onEdt(() -> {
			frame.loadImages(empty);
			return null;
		});
		assertTrue(takeMessage().contains(empty.getPath()));

		// an image shown before that can no longer be read
		load(set);
		for (File f : set.listFiles())
			f.delete();
		onEdt(() -> {
			// Flushing the cache and repainting makes the view load the image again, now from a
			// folder whose files were deleted.
			view().getCurrentPose().getPoses().getCache().flush();
			view().repaint();
			return null;
		});
		assertTrue(takeMessage().startsWith("Unable to load image: "));
	}
}
