/*
 * Shows a fixed HTML help page from the classpath in a non-editable, scrollable dialog. The page
 * text comes from loadFile and is rendered into an HTML document whose base is the page's own
 * resource URL. Activated hyperlinks go to onActivateLink, which hands the link text and the
 * parent window to URLLabel.showInBrowser.
 */
package bradeTec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HelpWindow extends JDialog {
	private static final long serialVersionUID = 3784196782407969298L;
	/**
	 * Reads the whole resource as UTF-8 in 1024-character chunks. A failure, such as a missing
	 * resource, is not thrown; it is appended as an error line after whatever text was already
	 * read.
	 */
	public static String loadFile(String filename) {
		String txt = "";
		try {
			InputStream is = HelpWindow.class.getResourceAsStream(filename);
			InputStreamReader rd = new InputStreamReader(is, "UTF-8");
			char[] buff = new char[1024];
			int n;
			while ((n = rd.read(buff)) > 0) {
				txt += new String(buff, 0, n);
			}
		} catch (Exception e) {
			txt += "\r\n\r\nError: " + e.getLocalizedMessage();
		}
		return txt;
	}
	public HelpWindow(Frame owner) {
		super(owner, "Quick Help");
		JEditorPane ep = new JEditorPane();
		ep.setEditable(false);
		JScrollPane sp = new JScrollPane(ep);
		HTMLEditorKit kit = new HTMLEditorKit();
		ep.setEditorKit(kit);
		HTMLDocument doc = (HTMLDocument)kit.createDefaultDocument();
		URL resource = HelpWindow.class.getResource("resources/help/help.html");
		// Setting the base lets relative image and link references in the page resolve next to
		// help.html.
		doc.setBase(resource);
		String txt = HelpWindow.loadFile("resources/help/help.html");
		ep.setDocument(doc);
		ep.setText(txt);
		ep.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent ev) {
				if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					onActivateLink(ev.getURL());
				}
			}
			
		});
		getContentPane().add(sp, BorderLayout.CENTER);
		setSize(new Dimension(700,700));
		// Puts the caret at the start so the dialog opens scrolled to the top.
		ep.select(0, 0);
	}
	protected void onActivateLink(URL url) {
		URLLabel.showInBrowser(url.toString(), (JFrame)getParent());
	}
	protected void onActivateLink(int pos, JEditorPane editor) {
		
	}
	
}
