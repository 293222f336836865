/*
 * Builds an about dialog owned by the main frame: an icon on the left, a central block with a
 * title, contact lines and two clickable link labels, and an Ok button at the bottom that only
 * hides the dialog.
 */
package bradeTec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class AboutDlg extends JDialog {

	private static final long serialVersionUID = 3143918154833915939L;

	public AboutDlg(JFrame mainFrame) {
		super(mainFrame, "About Pose Viewer");
		Container pane = getContentPane();
		// The 20-pixel horizontal gap separates the icon column from the text block.
		pane.setLayout(new BorderLayout(20, 0));

		pane.add(new JLabel(ControlActions.loadIcon("poseView.png")), "West");
		// An empty label in the East slot gives the text block a second 20-pixel gap, so the text
		// does not touch the right border.
		pane.add(new JLabel(""), "East");
		Container grid = new Container();
		grid.setLayout(new BorderLayout(0, 20));
		grid.add(new JLabel("About Pose Viewer"), "North");

		Container details = new Container();
		// Zero rows with one column stacks each added label vertically, adding one row per label.
		details.setLayout(new GridLayout(0, 1));
		details.add(new JLabel("\u00a9 2009 Examplesoft - Jan Example "));
		details.add(new JLabel("Example Street 1, "));
		details.add(new JLabel("PSC 00000, Czech Republic,"));
		details.add(new JLabel("ICO 00000000"));

		// The same variable is reused for both link labels, and each gets its blue foreground
		// right after it is created.
		URLLabel urlLabel;
		details.add(urlLabel = new URLLabel("author.example",
				"http://author.example", true, null));
		urlLabel.setForeground(new Color(0, 100, 255));
		grid.add(details, "Center");

		Container created = new Container();
		created.setLayout(new BorderLayout());
		created.add(new JLabel("Created for "), "West");
		urlLabel = new URLLabel("customer.example",
				"http://customer.example", true, null);
		urlLabel.setForeground(new Color(0, 100, 255));
		created.add(urlLabel, "Center");
		grid.add(created, "South");

		Container okArea = new Container();
		okArea.setLayout(new FlowLayout());
		JButton okbut = new JButton("Ok");
		okArea.add(okbut);
		okbut.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding rather than disposing keeps this dialog instance, so it can be shown
				// again.
				setVisible(false);
			}
		});

		pane.add(grid, "Center");
		pane.add(okArea, "South");

		// The size is fixed here rather than derived from the preferred sizes of the content.
		setSize(500, 250);
	}

}
