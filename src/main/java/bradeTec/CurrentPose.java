/*
 * Holds the current pose index and the X and Y rotation angles for a PoseContainer and keeps them
 * in range. Every setter stores its value and then calls fitCurPose. An axis without full rotation
 * is clamped to the container's start and end angles; an axis with full rotation is wrapped. The
 * image and its size are fetched for the current state.
 */
package bradeTec;

import java.awt.Dimension;
import java.awt.Image;

public class CurrentPose {
	PoseContainer poses;
	float curAngX = 0;
	float curAngY = 0;
	int curPose = 0;
	public CurrentPose(PoseContainer poses) {
		this.poses = poses;
		// Brings the zero defaults into the container's ranges.
		fitCurPose();
	}
	public void fitCurPose() {
		if (!poses.fullRotateX()) {
			float min = poses.getRotXStartAngle();
			float max = poses.getRotXEndAngle();
			if (curAngX > max) curAngX = max;
			if (curAngX < min) curAngX = min;
		} else {
			// wrap into [0, 360)
			curAngX -= Math.floor(curAngX / 360) * 360;
		}
		if (!poses.fullRotateY()) {
			float min = poses.getRotYStartAngle();
			float max = poses.getRotYEndAngle();
			if (curAngY > max) curAngY = max;
			if (curAngY < min) curAngY = min;
		} else {
			// For example, -30 becomes -30 - floor(-30/360)*360 = -30 + 360 = 330.
			curAngY -= Math.floor(curAngY / 360) * 360;
		}
		if (curPose < 0) curPose = 0;
		// With zero poses the index ends at -1, because the lower clamp runs first.
		if (curPose >= poses.countPoses()) curPose = poses.countPoses() - 1;
	}
	public float getCurAngX() {
		return curAngX;
	}
	public void setCurAngX(float curAngX) {
		this.curAngX = curAngX;
		fitCurPose();
	}
	public float getCurAngY() {
		return curAngY;
	}
	public void setCurAngY(float curAngY) {
		this.curAngY = curAngY;
		fitCurPose();
	}
	public int getCurPose() {
		return curPose;
	}
	public void setCurPose(int curPose) {
		this.curPose = curPose;
		fitCurPose();
	}
	public PoseContainer getPoses() {
		return poses;
	}
	public Image getImage(ImageLoadNotify ntf) throws Throwable {
		return poses.getImageA(getCurPose(), getCurAngX(), getCurAngY(), ntf);
	}
	public Dimension getImageSize(ImageLoadNotify ntf) {
		Image img;
		try {
			img = getImage(ntf);
		} catch (Throwable e) {
			return new Dimension(1,1);
		}
		Dimension imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
		// Image.getWidth and getHeight return -1 while the size is still unknown; as with a load
		// failure, this yields 1x1.
		if ((imgDim.width == -1) || (imgDim.height == -1)) {
			imgDim.width = 1;
			imgDim.height = 1;
		}
		return imgDim;
	}
}
