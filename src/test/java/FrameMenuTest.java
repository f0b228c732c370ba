/*
 * Checks FrameMenu's scrolling text list, its wrapping counter, its map picker moving through the
 * hub, and its status panel sliding in from the right.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrameMenuTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void textListScrollsPastItsRowsToTheLastItemAndBack() {
		// Four items with two rows shown: after four downs, relativeSelected is item 3, selected
		// its row within the view, and scrollOffset -2.
		FrameMenu list = new FrameMenu(Phone.solid(24, 24, 0), new String[] { "a", "b", "c", "d" }, 60, 40, 2, 0, 0);
		for (int i = 0; i < 4; i++) {
			list.handleKey(-6);
		}
		assertEquals(1, list.selected);
		assertEquals(-2, list.scrollOffset);
		assertEquals(3, list.relativeSelected);
		for (int i = 0; i < 4; i++) {
			list.handleKey(-1);
		}
		assertEquals(0, list.selected);
		assertEquals(0, list.scrollOffset);
	}

	@Test
	public void counterWrapsAndPickerMovesThroughTheHub() {
		// A counter of 3 wraps: up from 0 goes to 2, and down from 2 goes back to 0.
		FrameMenu counter = new FrameMenu(3, 0, 0);
		counter.handleKey(-1);
		assertEquals(2, counter.selected);
		counter.handleKey(-6);
		assertEquals(0, counter.selected);

		FrameMenu picker = new FrameMenu(Phone.solid(10, 10, 0), Game.MAP_SPOTS, Phone.solid(2, 2, 0), 0);
		// Right goes from the hub to spot 2 and stays there, left returns to the hub, down reaches
		// 4, and up goes to the hub and then to spot 1.
		int[] keys = { -5, -5, -2, -6, -1, -1 };
		int[] expected = { 2, 2, 0, 4, 0, 1 };
		for (int i = 0; i < keys.length; i++) {
			picker.handleKey(keys[i]);
			assertEquals(expected[i], picker.relativeSelected);
		}
	}

	@Test
	public void slidingPanelMarksTheSelectedHotspot() {
		// The panel settles at screenWidth - 10, and after one down the red cursor marks the
		// second spot at y 20.
		FrameMenu panel = new FrameMenu(Phone.solid(10, 30, 0), new int[][] { { 0, 0 }, { 0, 20 } }, Phone.solid(2, 2, 0xff0000));
		Image canvas = Image.createImage(GameCanvas.screenWidth, 30);
		panel.paint(canvas.getGraphics());
		assertTrue(panel.ready);
		panel.handleKey(-6);
		panel.paint(canvas.getGraphics());
		int x = GameCanvas.screenWidth - 10;
		assertEquals(0xff0000, Phone.pixel(canvas, x, 20));
		assertEquals(0, Phone.pixel(canvas, x, 0));
	}
}
