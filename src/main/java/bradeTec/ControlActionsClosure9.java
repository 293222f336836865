package bradeTec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ControlActionsClosure9 extends AbstractAction {
	private static final long serialVersionUID = 6311163631712655448L;
	final ControlActions actions;
	ControlActionsClosure9(ControlActions owner, String name, Icon icon) {
		super(name, icon);
		actions = owner;
	}
	public void actionPerformed(ActionEvent e) {
		actions.onFit();
	}
}
