package bradeTec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ControlActionsClosure6 extends AbstractAction {
	private static final long serialVersionUID = -6690748442620214586L;
	final ControlActions actions;
	ControlActionsClosure6(ControlActions owner, String name, Icon icon) {
		super(name, icon);
		actions = owner;
	}
	public void actionPerformed(ActionEvent e) {
		actions.onToggleCameraRight();
	}
}
