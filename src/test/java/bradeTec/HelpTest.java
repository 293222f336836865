/*
 * Checks that Help shows its page and that the links in Help and About reach the browser. setUp
 * replaces the program named by the BROWSER variable with a shell script that appends its first
 * argument to a log file beside it. Each test then waits until its expected URL appears in that
 * log.
 */
package bradeTec;

import static bradeTec.TestUtil.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Help and About, and their links. The browser is the script that the
 * BROWSER variable of the test run names: it writes down the URLs it gets.
 */
public class HelpTest {
	private File browserLog;
	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		File browser = new File(System.getenv("BROWSER"));
		browserLog = new File(browser.getPath() + ".log");
		// Deleting the previous run's log keeps URLs written earlier from satisfying
		// waitForBrowser.
		browserLog.delete();
		Files.write(browser.toPath(), "#!/bin/sh\necho \"$1\" >> \"$0.log\"\n".getBytes());
		browser.setExecutable(true);
		frame = onEdt(() -> new MainFrame());
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	private void waitForBrowser(String url) throws Exception {
		// Polls for about ten seconds (200 tries, 50 ms apart); a log that has not been written
		// yet counts as not found.
		waitFor("the browser to get " + url, () -> {
			try {
				List<String> lines = Files.readAllLines(browserLog.toPath());
				return lines.contains(url);
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void helpShowsThePageAndOpensItsLink() throws Exception {
		click(frame, "Help", "Help");
		waitFor("the help", () -> showing(HelpWindow.class) != null);
		JEditorPane page = onEdt(() -> find(showing(HelpWindow.class), JEditorPane.class));
		String html = onEdt(() -> page.getText());
		assertTrue(html.contains("pose.properties"));
		assertFalse(html.contains("Error:"));
		// The href of the first anchor is resolved against the document base, and an ACTIVATED
		// event is fired on the pane in place of a click on the link.
		URL link = onEdt(() -> {
			HTMLDocument doc = (HTMLDocument) page.getDocument();
			HTMLDocument.Iterator a = doc.getIterator(HTML.Tag.A);
			URL url = new URL(doc.getBase(), (String) a.getAttributes().getAttribute(HTML.Attribute.HREF));
			page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, url));
			return url;
		});
		waitForBrowser(link.toString());
	}

	@Test
	public void aboutLinkOpensInBrowser() throws Exception {
		click(frame, "Help", "About");
		waitFor("About", () -> showing(AboutDlg.class) != null);
		onEdt(() -> {
			URLLabel label = find(showing(AboutDlg.class), URLLabel.class);
			// The MOUSE_CLICKED event reaches the listener of URLLabel, which calls showInBrowser
			// with the label's URL.
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1,
					false, MouseEvent.BUTTON1));
			return null;
		});
		waitForBrowser("http://author.example");
	}
}
