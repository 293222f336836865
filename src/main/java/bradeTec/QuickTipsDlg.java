/*
 * Builds a dialog that shows text read as UTF-8 from a classpath resource in a read-only,
 * word-wrapping text area, with an OK button at the bottom right that hides the dialog.
 */
package bradeTec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

public class QuickTipsDlg extends JDialog {
	private static final long serialVersionUID = 7612223730074686395L;
	public QuickTipsDlg(JFrame mainFrame) {
		super(mainFrame,"Quick Tips");
		Container pane=getContentPane();
		String txt="";
		try {
			InputStream stream=QuickTipsDlg.class.
				getResourceAsStream("resources/quicktips.txt");
			InputStreamReader reader=new InputStreamReader(stream,"UTF-8");
			char[] buffer=new char[1024];
			int count;
			// Chunks of up to 1024 chars are appended until read returns -1 at end of stream.
			while ((count=reader.read(buffer))>0)
				txt+=new String(buffer,0,count);
		} catch (Exception e) {
			// Text read before the failure stays, and the error message follows it.
			txt+="\r\n\r\nError: "+e.getLocalizedMessage();
		}
		pane.setLayout(new BorderLayout(10,10));
		Container buttons=new Container();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pane.add(buttons, "South");
		JTextArea textArea=new JTextArea();
		pane.add(textArea,"Center");
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(txt);
		// Empty labels in the outer regions, plus the 10-pixel layout gaps, leave margins around
		// the text area.
		pane.add(new JLabel(""), "West");
		pane.add(new JLabel(""), "East");
		pane.add(new JLabel(""), "North");
		textArea.setBorder(new EtchedBorder());
		JButton okbutton=new JButton("OK");
		okbutton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Hiding the dialog rather than disposing it lets the caller show it again.
				setVisible(false);
			}
		});
		buttons.add(okbutton);
		setSize(500,350);
	}
}
