package bradeTec;

import static bradeTec.TestUtil.writeImage;
import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** How the images of a file or folder are read and which one an angle shows */
public class PoseContainerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private int lastProgress;

	private CurrentPose load(File path) throws Throwable {
		// The callback turns progress into a percent. 100 at the end means the last call had cur
		// equal to max.
		return new CurrentPose(new PoseContainer(path, (cur, max) -> lastProgress = cur * 100 / max));
	}

	/** The index of the image shown at the angles */
	private static int shown(CurrentPose pose, float angX, float angY) throws Throwable {
		pose.setCurAngX(angX);
		pose.setCurAngY(angY);
		return pose.getImage(null).getWidth(null) - 10;
	}

	@Test
	public void folderWithPropertiesHasPosesRowsAndViews() throws Throwable {
		// 2 poses x 2 rows (-20..20, clamped) x 3 views (all round, 120 apart)
		File dir = tmp.newFolder();
		for (int i = 0; i < 12; i++)
			writeImage(dir, "v" + (char) ('a' + i) + ".PNG", i);
		Files.write(new File(dir, "pose.properties").toPath(),
				"x.views=3\ny.views=2\ny.from=-20\ny.to=20\n".getBytes());
		Files.write(new File(dir, "notes.txt").toPath(), "not an image".getBytes());
		CurrentPose pose = load(dir);
		PoseContainer poses = pose.getPoses();
		assertEquals(100, lastProgress);
		assertEquals(2, poses.countPoses());
		assertTrue(poses.fullRotateX());
		assertFalse(poses.fullRotateY());
		assertEquals(120, poses.getAngleStepX(), 0);
		// 360 / 3 views gives 120 for the full x axis. 40 / (2 rows - 1) gives 40 for the y axis,
		// from -20 to 20.
		assertEquals(40, poses.getAngleStepY(), 0);

		pose.setCurPose(1);
		// Pose 1 starts at 6 (2 rows x 3 views). y 20 is the second row (+3), and x 120 is view 1.
		assertEquals(6 + 3 + 1, shown(pose, 120, 20));
		// between views: the nearest
		assertEquals(6 + 1, shown(pose, 170, -10));
		assertEquals(6 + 2, shown(pose, 190, -20));
		// past the last view of the full axis: wraps to the first
		assertEquals(6, shown(pose, 350, -20));
		// -120 is taken as 240, which is view 2.
		assertEquals(6 + 2, shown(pose, -120, -20));
		// past the ends of the other axis: stays at its end
		assertEquals(6 + 3, shown(pose, 0, 100));
		// The y angle itself is clamped, not only the image chosen.
		assertEquals(20, pose.getCurAngY(), 0);
		assertEquals(6, shown(pose, 0, -100));
		pose.setCurPose(5);
		// A pose past the last is clamped to the last.
		assertEquals(1, pose.getCurPose());
	}

	@Test
	public void plainFolderTurnsAllRound() throws Throwable {
		File dir = tmp.newFolder();
		for (int i = 0; i < 4; i++)
			writeImage(dir, "img" + i + ".jpg", i);
		CurrentPose pose = load(dir);
		assertEquals(1, pose.getPoses().countPoses());
		assertEquals(90, pose.getPoses().getAngleStepX(), 0);
		// Without pose.properties there is one pose and one row: 360 / 4 views, and no y step.
		assertEquals(0, pose.getPoses().getAngleStepY(), 0);
		assertEquals(3, shown(pose, 270, 0));
	}

	@Test
	public void singleFileDoesNotTurn() throws Throwable {
		CurrentPose pose = load(writeImage(tmp.getRoot(), "one.png", 5));
		PoseContainer poses = pose.getPoses();
		assertFalse(poses.fullRotateX());
		assertFalse(poses.fullRotateY());
		assertEquals(0, poses.getAngleStepX(), 0);
		assertEquals(1, poses.countPoses());
		assertEquals(5, shown(pose, 90, 45));
		// With one image, a requested angle is not kept.
		assertEquals(0, pose.getCurAngX(), 0);
	}

	@Test
	public void emptyFolderIsAnError() throws Throwable {
		File dir = tmp.newFolder();
		try {
			load(dir);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains(dir.getPath()));
		}
	}
}
