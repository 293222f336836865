package bradeTec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ControlActionsClosure7 extends AbstractAction {
	private static final long serialVersionUID = -8828819194652232545L;
	final ControlActions actions;
	ControlActionsClosure7(ControlActions owner, String name, Icon icon) {
		super(name, icon);
		actions = owner;
	}
	public void actionPerformed(ActionEvent e) {
		actions.onNextPose();
	}
}
