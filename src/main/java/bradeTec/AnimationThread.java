/*
 * Runs a background loop that wakes every 50 ms and, while either speed has a magnitude of at
 * least 0.01, posts a task to the Swing event thread. That task adds the speeds to the current
 * pose's X and Y angles, clamps them to the pose container's limits with a bounce, and requests a
 * fast repaint. addSpeed nudges the speeds, and AnimationState captures them so a new thread can
 * resume the same motion. start clears the exit flag, and halt or haltNoWait set it to end the
 * loop.
 */
package bradeTec;

import javax.swing.SwingUtilities;

public class AnimationThread extends Thread {

	private PoseView poseView;
	private float speedX, speedY;
	private boolean exitFlag;

	public AnimationThread(PoseView pose) {
		poseView = pose;
	}

	/**
	 * Holds the two speeds, so the motion survives replacing one thread with another through the
	 * second constructor.
	 */
	public static class AnimationState {
		protected float speedX, speedY;

		public AnimationState(float speedX, float speedY) {
			this.speedX = speedX;
			this.speedY = speedY;
		}
	}

	public AnimationThread(PoseView pose, AnimationState state) {
		poseView = pose;
		this.speedX = state.speedX;
		this.speedY = state.speedY;
	}

	@Override
	public void run() {
		// The flag is checked once per tick, so a stop takes effect after at most one more sleep
		// and one more step.
		while (!exitFlag) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			doAnimation();
		}
	}

	private synchronized void doAnimation() {
		// Below 0.01 in both axes the motion counts as stopped, and no task is posted.
		if (isAnimated()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					CurrentPose pose = poseView.getCurrentPose();
					PoseContainer poses = pose.getPoses();
					float angX = pose.getCurAngX();
					float angY = pose.getCurAngY();
					angX = angX + speedX;
					angY = angY + speedY;
					// Without full rotation the angle is clamped to the range and the speed sign
					// is flipped. For example, angle 88 plus speed 5 with an end of 90 becomes 90,
					// and the speed becomes -5. With full rotation the angle is not clamped here.
					if (!poses.fullRotateX()) {
						if (angX > poses.getRotXEndAngle()) {
							angX = poses.getRotXEndAngle();
							speedX = -speedX;
						}
						if (angX < poses.getRotXStartAngle()) {
							angX = poses.getRotXStartAngle();
							speedX = -speedX;
						}
					}
					if (!poses.fullRotateY()) {
						if (angY > poses.getRotYEndAngle()) {
							angY = poses.getRotYEndAngle();
							speedY = -speedY;
						}
						if (angY < poses.getRotYStartAngle()) {
							angY = poses.getRotYStartAngle();
							speedY = -speedY;
						}
					}
					pose.setCurAngX(angX);
					pose.setCurAngY(angY);
					poseView.fastRepaint();
				}
			});
		}
	}

	public synchronized void start() {
		exitFlag = false;
		super.start();
	}

	public synchronized void halt() throws InterruptedException {
		exitFlag = true;
		// Waits for run to return, but tasks already posted with invokeLater may still run
		// afterwards.
		join();
	}

	public synchronized void haltNoWait() {
		exitFlag = true;
	}

	public void addSpeed(float dx, float dy) {
		speedX += dx;
		speedY += dy;
	}

	/**
	 * True when either speed's magnitude is at least 0.01. For example, speeds (0.005, -0.02)
	 * count as animated.
	 */
	boolean isAnimated() {
		return !(Math.abs(speedX) < 0.01) || !(Math.abs(speedY) < 0.01);
	}

	public AnimationThread.AnimationState getAnimationState() {
		return new AnimationState(speedX, speedY);
	}
}
