/*
 * Keeps a toggle button and an Action's custom selected property in step in both directions.
 * Clicking the button writes its state into the action under KEY_SELECTED, and a change of that
 * property on the action sets the button's selection. makeConnection wires up both listeners.
 */
package bradeTec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Support class for checkboxes with actions
 */
public class CheckBoxActionPropertyListener implements PropertyChangeListener,
		ActionListener {

	public static String KEY_SELECTED = "CheckBoxActionPropertyListener_Selected";

	private AbstractButton target;
	private Action action;

	public CheckBoxActionPropertyListener(AbstractButton button, Action action) {
		target = button;
		this.action = action;
		target.addActionListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Any other property change on the action is ignored.
		if (evt.getPropertyName() == KEY_SELECTED) {
			Boolean state = (Boolean) evt.getNewValue();
			target.setSelected(state);
		}
	}

	static void makeConnection(AbstractButton button, Action act) {
		CheckBoxActionPropertyListener list = new CheckBoxActionPropertyListener(
				button, act);
		act.addPropertyChangeListener(list);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// When the value differs, putValue fires a property change that comes back through
		// propertyChange and sets the button to the state it already has.
		action.putValue(KEY_SELECTED, new Boolean(target.isSelected()));
	}

}
