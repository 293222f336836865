package bradeTec;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress dialog. Is used to report about image progress to the user
 */
public class ProgressDlg extends JDialog implements ProgressInfo {
	private static final long serialVersionUID=-6308350590089405390L;
	private JProgressBar progress;
	boolean canceled; 
	public ProgressDlg(JFrame owner, String title) {
		super(owner,title);
		Container pane=getContentPane();
		pane.setLayout(new GridLayout(0,1));
		pane.add(progress=new JProgressBar());
		Container cancelArea=new Container();
		pane.add(cancelArea);
		cancelArea.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				canceled=true;
			}
		});
		cancelArea.add(cancelButton); 
		setSize(new Dimension(300,100));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				canceled=true;
			}
		});
		reset();
	}
	public void reset() {
		canceled=false;
	}
	private class SetProgressRunnable implements Runnable {
		private int cur, max;
	    public void run() {
	    	progress.setMaximum(max);
	        progress.setValue(cur);
	    }
	    public SetProgressRunnable(int cur, int max) {
	    	this.cur=cur;
	    	this.max=max;
	    }
	}
	/**
	 * Is thrown then the current operation is cancelled
	 */
	public static class CanceledException extends Exception {
		private static final long serialVersionUID = 9044848240894604122L;
		final ProgressDlg dlg;
		public CanceledException(ProgressDlg dlg) {
			super("Operation has been canceled");
			this.dlg=dlg;
		}
	}
	/**
	 * Implementation of the ProgressInfo interface.
	 * Is called from the outside and actually redirects to the dialog
	 * windows which shows it to the user.
	 * @throws CanceledException Is thrown when the operation is cancelled 
	 */
	public void setProgressInfo(final int cur, final int max)  throws CanceledException {
	    SwingUtilities.invokeLater(new SetProgressRunnable(cur,max));
	    if (canceled) {
	    	canceled=false;
	    	throw new CanceledException(this);
	    }
	}
}
