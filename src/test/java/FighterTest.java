/*
 * Checks how Fighter reads the fighter table in Game.data, how it steps, its hit box, its
 * knock-back and its still frame, using one offscreen Graphics from the emulator that Phone
 * starts.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FighterTest {
	static Graphics g;

	@BeforeClass
	public static void start() {
		Phone.start();
		g = Image.createImage(176, 220).getGraphics();
	}

	@Test
	public void recordSkipsFirstShortAndKeepsJumpFramesOneBelow() {
		// The table is swapped for a changed copy and restored in finally, so the other tests
		// still see the real data.
		byte[] saved = Game.data;
		byte[] table = saved.clone();
		table[2] = 0x12; // the skipped short
		table[5] = 9; // idleFrames
		table[15] = 6; // jumpFrames
		Game.data = table;
		try {
			Fighter f = new Fighter(0, 0);
			assertEquals(9, f.idleFrames);
			assertEquals(5, f.jumpFrames);
			assertEquals(16, f.frameWidth);
			assertEquals(12, f.frameCount);
		} finally {
			Game.data = saved;
		}
	}

	@Test
	public void moveTakesHalfAndFullStepsAndChecksLimitsFirst() {
		// Right moves a full step of 4 and down only a half step of 2.
		Fighter f = new Fighter(0, 0); // speedStep 4
		f.move(2, 0, 0, 100, 100);
		f.move(3, 0, 0, 100, 100);
		assertEquals(4, f.posX);
		assertEquals(2, f.posY);
		f.move(1, 0, 0, 100, 100);
		f.move(1, 0, 0, 100, 100);
		f.move(4, 0, 0, 100, 100);
		f.move(4, 0, 0, 100, 100);
		assertEquals(0, f.posX);
		assertEquals(0, f.posY);
		// below the limit of 2, so one full step passes it, and no more
		f.move(2, 0, 0, 2, 2);
		f.move(2, 0, 0, 2, 2);
		assertEquals(4, f.posX);
	}

	@Test
	public void containsPointHasInclusiveEdgesAndNotWhenDisabled() {
		// With posX 10 and posY 20 the box spans x 10 to 26 and y 38 to 46, both ends included.
		Fighter f = new Fighter(0, 0); // box at anchor 0, 18, 16 by 8
		f.posX = 10;
		f.posY = 20;
		assertTrue(f.containsPoint(10, 38));
		assertTrue(f.containsPoint(26, 46));
		assertFalse(f.containsPoint(9, 38));
		assertFalse(f.containsPoint(26, 47));
		f.enabled = false;
		assertFalse(f.containsPoint(12, 40));
	}

	@Test
	public void knockBackAlternatesAndDecaysBeforeRestarting() {
		Fighter f = new Fighter(0, 0);
		f.knockBack(5);
		// Made while the first knock-back is still running, so the shake starts at 5 and not 3: it
		// alternates sign and shrinks by 1 a frame, down to 0.
		f.knockBack(3);
		int[] drawn = new int[6];
		for (int i = 0; i < drawn.length; i++) {
			f.render(g, 0, 0);
			drawn[i] = f.sprite.getX() - (Fighter.BASE_X - f.frameWidth / 2);
		}
		assertArrayEquals(new int[] { -5, 4, -3, 2, -1, 0 }, drawn);
	}

	@Test
	public void standingFighterAwayFromOriginShowsOneFrame() {
		Fighter f = new Fighter(0, 0);
		f.visible = true;
		f.posX = 50;
		f.posY = 40;
		f.drawAt(g, 0, 0);
		f.drawAt(g, 0, 0);
		int still = f.sprite.getFrame();
		for (int i = 0; i < 4; i++) {
			f.drawAt(g, 0, 0);
			assertEquals(still, f.sprite.getFrame());
		}
	}
}
