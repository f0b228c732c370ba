/*
 * Drives the game from one emulator run through real key presses, waiting on the game thread
 * wherever an animation must play. Tests share the hp tables, the item counts and the fighters, so
 * each one starts from the main menu through the back key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
	static Game game;

	@BeforeClass
	public static void start() {
		game = Phone.start();
	}

	/** Opens entry cell of the main menu with the keys, once its opening has played. */
	static void open(int cell) throws InterruptedException {
		// The back key works from any screen; the opening is waited out because the menu ignores
		// keys until then.
		game.keyPressed(Game.BACK_KEY);
		Phone.waitFor(() -> game.mainMenu.animFrame > 3);
		Phone.press(Canvas.DOWN, cell);
		Phone.fire();
	}

	/** Walks the hero from the field's corner onto fighter f and starts the battle. */
	static void battle(Fighter f) throws InterruptedException {
		open(0);
		game.hero.reset();
		// After reset the hero is at the corner: right presses cover posX in full steps, and down
		// presses cover the height gap in half steps.
		Phone.press(Canvas.RIGHT, f.posX / game.hero.speedStep);
		Phone.press(Canvas.DOWN, (f.posY + f.anchorY - game.hero.anchorY) / (game.hero.speedStep / 2));
		Phone.fire();
		assertEquals(Game.BATTLE, game.screenId);
		assertSame(f, game.foe);
		assertSame(game.commands, game.frame);
		assertTrue(Game.menuOpen);
	}

	@Test
	public void mainMenuOpensScreenAndBackKeyReturns() throws InterruptedException {
		assertEquals(Player.STARTED, game.music.player.getState());
		assertNotNull(game.pack.getString("/title"));
		open(1);
		assertEquals(Game.ITEMS, game.screenId);
		assertSame(game.itemMenu, game.menu);
		game.keyPressed(Game.BACK_KEY);
		assertEquals(Game.MAIN_MENU, game.screenId);
		assertSame(game.mainMenu, game.menu);
	}

	@Test
	public void walkingMovesHeroAndViewAndStopsAtBounds() throws InterruptedException {
		open(0);
		assertEquals(Game.FIELD, game.screenId);
		game.hero.reset();
		Phone.press(Canvas.RIGHT, 30);
		assertEquals(120, game.hero.posX);
		assertEquals(game.screenWidth / 2 - 120, Game.offsetX);
		Phone.press(Canvas.RIGHT, 100);
		assertEquals(game.fieldWidth - game.hero.frameWidth, game.hero.posX);
		assertEquals(game.screenWidth - game.fieldWidth, Game.offsetX);
		Phone.press(Canvas.UP, 3);
		assertEquals(0, game.hero.posY);
		assertEquals(0, Game.offsetY);
	}

	@Test
	public void attackHurtsFoeAndBurstEndsInEffect() throws InterruptedException {
		Fighter foe = game.fighters[1];
		battle(foe);
		int hp = Game.curHp[1];
		// Cleared so that the 40 seen later can only come from this attack's burst.
		game.effectTime = 0;
		Phone.fire();
		assertEquals(hp - game.weapon.power, Game.curHp[1]);
		assertEquals(1, game.bursts.getSize());
		assertTrue(game.hero.attacking);
		assertFalse(Game.menuOpen);
		// The commands reopen only after the fight frames and the burst have both finished.
		Phone.waitFor(() -> game.frame == game.commands);
		assertEquals(0, game.bursts.getSize());
		assertEquals(40, game.effectTime);
		assertFalse(foe.dead);
		// Down moves to Flee, which returns to the field.
		Phone.press(Canvas.DOWN, 1);
		Phone.fire();
		assertEquals(Game.FIELD, game.screenId);
	}

	@Test
	public void defeatShowsDialogAndRemovesFoe() throws InterruptedException {
		Fighter foe = game.fighters[2];
		battle(foe);
		// Lowered so that one hit takes it to 0.
		Game.curHp[2] = 5;
		Phone.fire();
		assertTrue(foe.dead);
		Phone.waitFor(() -> Game.dialogOpen);
		assertEquals("Knight", game.message.name);
		Phone.fire();
		assertEquals(Game.FIELD, game.screenId);
		assertFalse(foe.containsPoint(foe.posX + 8, foe.posY + 12));
		// The beaten foe no longer counts, so the action key on the field opens the main menu.
		Phone.fire();
		assertEquals(Game.MAIN_MENU, game.screenId);
	}

	@Test
	public void usingTwoOfAnItemHealsAndLowersCount() throws InterruptedException {
		// Two Potions from the starting 3 heal 10 + 2 × power and leave 1.
		Game.curHp[0] = 10;
		open(1);
		Phone.waitFor(() -> game.itemMenu.animFrame > 3);
		Phone.fire();
		assertSame(game.counter, game.frame);
		Phone.press(Canvas.DOWN, 1);
		Phone.fire();
		assertEquals(10 + 2 * game.items[0].power, Game.curHp[0]);
		assertEquals(1, game.items[0].count);
		assertEquals(1, game.itemMenu.labelIndexes[0]);
		assertNull(game.frame);
	}

	@Test
	public void mapSetsStage() throws InterruptedException {
		open(2);
		assertEquals(3, game.frame.mode);
		// Right from the hub picks spot 2, which is stage 3.
		Phone.press(Canvas.RIGHT, 1);
		Phone.fire();
		assertEquals(3, Game.stage);
		assertEquals(Game.FIELD, game.screenId);
	}

	@Test
	public void statusPanelSlidesInThenTakesKeys() throws InterruptedException {
		open(3);
		FrameMenu panel = game.frame;
		// The panel is still sliding in, so the first down changes nothing.
		assertFalse(panel.ready);
		Phone.press(Canvas.DOWN, 1);
		assertEquals(0, panel.selected);
		Phone.waitFor(() -> panel.ready);
		assertEquals(game.screenWidth - game.statusImage.getWidth(), panel.x);
		Phone.press(Canvas.DOWN, 1);
		assertEquals(1, panel.selected);
	}
}
