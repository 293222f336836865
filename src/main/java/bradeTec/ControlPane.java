/*
 * Builds a strip of buttons, each driven by an Action taken from a ControlActions instance. Most
 * are icon-only buttons whose action text becomes their tooltip. One is a toggle button linked to
 * its action through CheckBoxActionPropertyListener. Six pan and zoom buttons go into a separate
 * grid container with two rows and three columns.
 */
package bradeTec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

public class ControlPane extends JComponent {
    private static final long serialVersionUID = -5073610190826373595L;
	public ControlPane(ControlActions actions) {
    	BorderLayout layout = new BorderLayout();
    	setLayout(layout);
    	// main is this component itself, so the FlowLayout set below replaces the BorderLayout and
    	// arranges the children in the order they are added.
    	Container main = this;
    	Container right = new Container();
    	right.setLayout(new GridLayout(2,3));
    	main.setLayout(new FlowLayout());
    	// The fixed preferred size keeps the six grid buttons packed into a small block.
    	right.setPreferredSize(new Dimension(80,53));
    	addActionButton(main, actions.getBPrevPose());
    	addActionButton(main, actions.getBNextPose());
    	addActionButton(main, actions.getBLeft());
    	addActionButton(main, actions.getBRight());
    	addActionButton(main, actions.getBUp());
    	addActionButton(main, actions.getBDown());
		addToggleButton(main, actions.getBAnimate());
		add(right, BorderLayout.EAST);
    	addActionButton(main, actions.getZoom1to1());
    	addActionButton(main, actions.getBFit());
    	addActionButton(main, actions.getBReset());
    	addActionButton(main, actions.getBPrint());
    	addActionButton(main, actions.getBCopyImage());
    	// GridLayout fills row by row: zoom out, pan up and zoom in on top, then pan left, pan
    	// down and pan right below.
    	addActionButton(right, actions.getBZoomOut());
    	addActionButton(right, actions.getBPanUp());
    	addActionButton(right, actions.getBZoomIn());    	
    	addActionButton(right, actions.getBPanLeft());
    	addActionButton(right, actions.getBPanDown());
    	addActionButton(right, actions.getBPanRight());
	}
	private void addToggleButton(Container main, Action action) {
		JToggleButton b = new JToggleButton(action);
		b.setMargin(new Insets(0,0,0,0));
    	main.add(b);
    	CheckBoxActionPropertyListener.makeConnection(b, action);
	}
	private void addActionButton(Container main, Action action) {
		JButton b = new JButton(action);
		// The tooltip has to be read from the text before the text is cleared, so the hint
		// survives while only the icon is shown.
		b.setToolTipText(b.getText());
		b.setText("");
		b.setMargin(new Insets(0,0,0,0));
    	main.add(b);
	}
}
