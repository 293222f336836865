package bradeTec;

import java.awt.Frame;
import java.io.File;

/**
 * Application entry point
 */
public class Startup {
	/**
	 * Creates the main frame and shows it
	 * @param args arg[0] is supposed to be a path to image or images
	 * directory
	 */
	public static void main(String[] args) {
		MainFrame frm=new MainFrame();
		frm.setSize(640,480);
		frm.setVisible(true);
		frm.setExtendedState(Frame.MAXIMIZED_BOTH);
		if (args.length!=0) {
			frm.loadImages(new File(args[0]));
		} else {
			frm.onQuickTips();
		}
	}
}
