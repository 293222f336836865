/*
 * Builds the main window: the control pane on top, menus backed by shared action objects, and a
 * pose view in the centre that is replaced on each load. Opening a file or folder builds a
 * PoseContainer on a worker thread behind a progress dialog. The worker passes the result, any
 * error and the closing of the dialog back to the Swing event thread through invokeLater. There,
 * showPoses swaps in a new view and points the shared actions at it.
 */
package bradeTec;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The main window: the control pane, the menus and the view of the loaded poses
 */
public class MainFrame extends JFrame implements ExceptionHandler {
	private static final long serialVersionUID = 2284914539105176240L;

	/**
	 * The control pane and the menus use these same action objects, so one attachView call
	 * retargets both at each new view.
	 */
	private ControlActions actions = new ControlActions();

	/**
	 * The view of the loaded poses, null before the first load
	 */
	private PoseView view = null;

	public MainFrame() {
		super("Pose Viewer");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().add(new ControlPane(actions), BorderLayout.NORTH);

		JMenuBar bar = new JMenuBar();
		JMenu menu = bar.add(new JMenu("File"));
		addItem(menu, "Open...", e -> onOpen());
		menu.addSeparator();
		menu.add(actions.getBPrint());
		menu.add(actions.getBPrintSetup());
		menu.add(actions.getBPageSetup());

		bar.add(new JMenu("Edit")).add(actions.getBCopyImage());

		menu = bar.add(new JMenu("View"));
		menu.add(actions.getBPrevPose());
		menu.add(actions.getBNextPose());
		menu.addSeparator();
		menu.add(actions.getBLeft());
		menu.add(actions.getBRight());
		menu.add(actions.getBUp());
		menu.add(actions.getBDown());
		addConnected(menu, new JCheckBoxMenuItem(actions.getBAnimate()));
		menu.add(actions.getBReset());
		menu.addSeparator();
		menu.add(actions.getBFit());
		menu.add(actions.getZoom1to1());
		menu.add(actions.getBZoomIn());
		menu.add(actions.getBZoomOut());
		menu.add(actions.getBPanLeft());
		menu.add(actions.getBPanRight());
		menu.add(actions.getBPanUp());
		menu.add(actions.getBPanDown());
		JMenu animView = new JMenu("Animation view");
		addConnected(animView, new JRadioButtonMenuItem(actions.getBAnimSetViewMax()));
		addConnected(animView, new JRadioButtonMenuItem(actions.getBAnimSetViewFit()));
		addConnected(animView, new JRadioButtonMenuItem(actions.getBAnimSetViewThumb()));
		menu.add(animView);

		menu = bar.add(new JMenu("Help"));
		addItem(menu, "Quick Tips", e -> onQuickTips());
		addItem(menu, "Help", e -> onHelp());
		addItem(menu, "About", e -> onAbout());
		setJMenuBar(bar);
	}

	/**
	 * Used for the commands that have no shared action; the handler is attached to the item
	 * returned by add.
	 */
	private void addItem(JMenu menu, String name, ActionListener handler) {
		menu.add(new JMenuItem(name)).addActionListener(handler);
	}

	/**
	 * Adds a check box or radio item whose state follows its action
	 */
	private void addConnected(JMenu menu, AbstractButton item) {
		menu.add(item);
		CheckBoxActionPropertyListener.makeConnection(item, item.getAction());
	}

	/**
	 * Loads the image or folder in the background, then shows it in place of
	 * the current view
	 */
	public void loadImages(final File file) {
		final ProgressDlg progressDlg = new ProgressDlg(this, "Loading " + file.getName());
		progressDlg.setLocationRelativeTo(this);
		progressDlg.setVisible(true);
		// Loading runs off the event thread so the window and the progress dialog stay responsive;
		// a cancel in the dialog ends up as the CanceledException caught below.
		new Thread(() -> {
			try {
				PoseContainer poses = new PoseContainer(file, progressDlg);
				// Swing components may only be changed on the event thread, so the new view is
				// built and shown there.
				SwingUtilities.invokeLater(() -> showPoses(poses));
			} catch (ProgressDlg.CanceledException e) {
				// keep the current view
			} catch (Throwable e) {
				SwingUtilities.invokeLater(() -> handleExcption(e));
			} finally {
				// The dialog is closed in every outcome, cancel included. It is queued after
				// showPoses or the error message, so it runs after them.
				SwingUtilities.invokeLater(() -> progressDlg.dispose());
			}
		}).start();
	}

	private void showPoses(PoseContainer poses) {
		PoseView oldView = view;
		// Runs on the event thread; the old view stays referenced only long enough to be removed
		// and reset.
		view = new PoseView(new CurrentPose(poses), this);
		view.setDisketteImg(ControlActions.loadIcon("diskette.png"));
		actions.attachView(view);
		if (oldView != null) {
			getContentPane().remove(oldView);
			// after the animation steps still queued for it
			SwingUtilities.invokeLater(() -> oldView.reset());
		}
		getContentPane().add(view, BorderLayout.CENTER);
		// Without validate, the removed and added components would not be laid out again, and the
		// new view would not appear.
		validate();
		repaint();
	}

	protected void onOpen() {
		JFileChooser chooser = new JFileChooser();
		// Directories are allowed because PoseContainer accepts either a single image or a folder
		// of images.
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			loadImages(chooser.getSelectedFile());
	}

	public void onQuickTips() {
		QuickTipsDlg dlg = new QuickTipsDlg(this);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	protected void onHelp() {
		new HelpWindow(this).setVisible(true);
	}

	protected void onAbout() {
		AboutDlg dlg = new AboutDlg(this);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	public void handleExcption(Throwable e) {
		String msg = e.getLocalizedMessage();
		// Exceptions such as a bare NullPointerException carry no message, so the class name is
		// shown instead of an empty dialog.
		if (msg == null)
			msg = e.getClass().getName();
		JOptionPane.showMessageDialog(this, msg);
	}
}
