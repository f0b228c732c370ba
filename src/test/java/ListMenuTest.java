/*
 * Checks ListMenu's cursor moves in a grid, its scrolling, its wrapAround setting, the keys
 * ignored during its opening, and two edge cases.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ListMenuTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	/** 8 items in 3 columns: rows 0-2, 3-5 and 6-7, two of them visible, past the opening. */
	static ListMenu grid(int cursor, boolean wrapAround, int key) {
		// animFrame 10 is past the opening, so the menu takes keys.
		ListMenu menu = new ListMenu(null, new String[] { "0", "1", "2", "3", "4", "5", "6", "7" }, 0, 0, 2, 3, 35);
		menu.animFrame = 10;
		menu.cursor = cursor;
		menu.wrapAround = wrapAround;
		menu.handleKey(key);
		return menu;
	}

	@Test
	public void downScrollsAndPastTheEndReturnsToTopUnlessWrapping() {
		// Down from 3 reaches 6 and scrolls firstRow to 1; down from the last row returns to 0,
		// but with wrapAround it stays at 6.
		ListMenu menu = grid(3, false, -6);
		assertEquals(6, menu.cursor);
		assertEquals(1, menu.firstRow);
		menu.handleKey(-6);
		assertEquals(0, menu.cursor);
		assertEquals(0, menu.firstRow);
		assertEquals(6, grid(6, true, -6).cursor);
	}

	@Test
	public void upFromTopRowGoesToSameColumnOfLastRow() {
		// Up from cell 2 gives 7, because the last row has no third column.
		ListMenu menu = grid(0, false, -1);
		assertEquals(6, menu.cursor);
		assertEquals(1, menu.firstRow);
		assertEquals(7, grid(2, false, -1).cursor);
		assertEquals(0, grid(0, true, -1).cursor);
	}

	@Test
	public void rightAndLeftCrossRowEndsUnlessWrapping() {
		// Right from the end of a row moves to the next row and from 7 to 0; with wrapAround set,
		// the cursor stays put.
		ListMenu menu = grid(2, false, -5);
		assertEquals(3, menu.cursor);
		assertEquals(1, menu.firstRow);
		assertEquals(2, grid(2, true, -5).cursor);
		assertEquals(0, grid(7, false, -5).cursor);
		assertEquals(2, grid(3, false, -2).cursor);
		assertEquals(3, grid(3, true, -2).cursor);
		menu = grid(0, false, -2);
		assertEquals(7, menu.cursor);
		assertEquals(1, menu.firstRow);
	}

	@Test
	public void keysAreIgnoredDuringTheOpening() {
		ListMenu menu = grid(0, false, 0);
		// Set after the first key so the next key falls in the opening.
		menu.animFrame = 3;
		menu.handleKey(-6);
		assertEquals(0, menu.cursor);
	}

	@Test
	public void actionKeyOnAnEmptyItemMenuTouchesNoItem() {
		// Passes as long as the action key on no items throws nothing.
		ListMenu empty = new ListMenu(null, new String[0], 0, 0, 1, 1, 35);
		empty.animFrame = 10;
		Phone.start().itemMenu = empty;
		// touchMenu would look up item -1
		empty.handleKey(Game.KEY_NUM5);
	}

	@Test
	public void centredMenuPaintsPastAPartlyFilledLastRow() {
		// Four items in three columns leave the third visible row empty.
		ListMenu menu = new ListMenu(null, new String[] { "0", "1", "2", "3" }, 0, 0, 3, 3, 35);
		menu.alignment = 1;
		menu.animFrame = 10;
		// the third row has no items; painting it must not read past them
		menu.paint(Image.createImage(120, 80).getGraphics());
	}
}
