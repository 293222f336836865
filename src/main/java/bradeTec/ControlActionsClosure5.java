package bradeTec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ControlActionsClosure5 extends AbstractAction {
	private static final long serialVersionUID = -5750649359922755052L;
	final ControlActions actions;
	ControlActionsClosure5(ControlActions owner, String name, Icon icon) {
		super(name, icon);
		actions = owner;
	}
	public void actionPerformed(ActionEvent e) {
		actions.onToggleCameraDown();
	}
}
