package bradeTec;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A label that opens its URL in the browser when clicked
 */
public class URLLabel extends JLabel {
	private static final long serialVersionUID = -2871536415830496731L;

	public URLLabel(String text, final String url, boolean underline, final JFrame owner) {
		super(underline ? "<html><u>" + text + "</u></html>" : text);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showInBrowser(url, owner);
			}
		});
	}

	/**
	 * Opens the URL in the system's browser: through Desktop where it can
	 * browse, else with xdg-open; tells the user when neither works.
	 */
	public static void showInBrowser(final String url, final JFrame owner) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return;
			}
		} catch (Exception e) {
			// try xdg-open
		}
		new Thread(() -> {
			int exit;
			try {
				exit = new ProcessBuilder("xdg-open", url).inheritIO().start().waitFor();
			} catch (Exception e) {
				exit = -1;
			}
			if (exit != 0)
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner,
						"Unable to open a web browser. Please visit " + url));
		}).start();
	}
}
