package bradeTec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ControlActionsClosure8 extends AbstractAction {
	private static final long serialVersionUID = 0L;
	final ControlActions actions;
	ControlActionsClosure8(ControlActions owner, String name, Icon icon) {
		super(name, icon);
		actions = owner;
	}
	public void actionPerformed(ActionEvent e) {
		actions.onReset();
	}
}
