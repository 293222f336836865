package bradeTec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Helpers of the window tests */
class TestUtil {

	/** Writes a PNG of one colour, width 10 + index, so that tests tell the images apart */
	static File writeImage(File dir, String name, int index) throws Exception {
		// Every test image is 20 high; the zoom and print tests rely on that. Hues index / 16
		// differ for indices 0 to 15.
		BufferedImage img = new BufferedImage(10 + index, 20, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				img.setRGB(x, y, Color.HSBtoRGB(index / 16f, 1, 1));
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f;
	}

	/** Runs on the Swing thread and returns its result */
	static <T> T onEdt(Callable<T> call) throws Exception {
		// invokeAndWait returns nothing, so a FutureTask carries the result. get() rethrows a
		// failure of the call wrapped in an ExecutionException. This must not be called on the
		// Swing thread, where invokeAndWait throws.
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void waitFor(String what, BooleanSupplier cond) throws Exception {
		// 200 tries 50 ms apart waits about 10 s. The condition runs on the Swing thread, between
		// events.
		for (int i = 0; i < 200; i++) {
			if (onEdt(() -> cond.getAsBoolean()))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The first component of the type under the container, or null */
	static <T> T find(Container c, Class<T> type) {
		return find(c, type, found -> true);
	}

	static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		// A JMenu keeps its items in its popup, not as children, so getMenuComponents is searched
		// instead. The search is depth first and returns the first match in child order.
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The menu item or button with this text or tool tip under the container */
	static AbstractButton button(Container c, String text) {
		return find(c, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	/** The showing window of the type, or null */
	static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/** The component of the type in a showing window, or null */
	static <T> T showingWith(Class<T> type) {
		for (Window w : Window.getWindows()) {
			T found = w.isShowing() ? find(w, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Waits for a message dialog, closes it and returns its message */
	static String takeMessage() throws Exception {
		waitFor("a message", () -> showingWith(JOptionPane.class) != null);
		return onEdt(() -> {
			JOptionPane pane = showingWith(JOptionPane.class);
			SwingUtilities.getWindowAncestor(pane).dispose();
			// The pane still holds its message after its dialog is disposed.
			return String.valueOf(pane.getMessage());
		});
	}

	static void disposeAll() throws Exception {
		onEdt(() -> {
			// This closes every window, dialogs left by a failed test included, so the next test's
			// showing() cannot find them.
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** Clicks a menu item of the frame, found by the names on its path */
	static void click(MainFrame frame, String... path) throws Exception {
		onEdt(() -> {
			Container item = frame.getJMenuBar();
			// Each name is looked up under the item found before it, going from the menu bar
			// through the menus to the item.
			for (String name : path)
				item = button(item, name);
			((AbstractButton) item).doClick();
			return null;
		});
	}
}
