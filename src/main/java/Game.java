/*
 * Runs a small phone game on a canvas whose screens are picked by screenId. The constructor loads
 * every image and the fighter table from one resource pack, then a background thread calls tick
 * and repaint every 50 ms while key presses arrive separately; tick, keyPressed and paint are
 * synchronized on the canvas so they never interleave. A key goes to the open frame menu, else the
 * open list menu, else screenKey, and every screen change passes through setScreen, which drops
 * the open menus, dialog and effect. A fight runs startBattle, then openCommands, then attack, and
 * tick ends each attack by reopening the commands or showing the defeat dialog.
 */
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game's canvas. It loads /game.pak, plays the theme, opens the main menu and runs the
 * field, the battle and the Items, Map and Status screens, repainting about 20 times a second.
 */
public class Game extends GameCanvas implements Runnable {

	public static Sprite sprite;
	/**
	 * View scroll in pixels, zero or negative on the field, added to positions when painting;
	 * startBattle sets both to 0 because the battle screen is drawn in screen coordinates.
	 */
	public static int offsetX;
	public static int offsetY;
	public static String[] spriteNames = { "Hero", "Slime", "Knight" };
	public static String[] spriteFiles = { "hero.png", "slime.png", "knight.png" };
	public static int typeStride = 36;
	/**
	 * Fighter table unpacked from the pack's /fighters entry in the constructor; FighterTest swaps
	 * it to show the Fighter constructor reading from it.
	 */
	public static byte[] data;
	public static int tickStep = 1;
	public static Image barImage;
	public static Image damageIcon;
	public static Image cursorIcon;
	public static Image digitImage;
	/**
	 * Indexed by Fighter.type: attack lowers the foe's entry to no less than 0, and items raise
	 * entry 0 to no more than maxHp[0].
	 */
	public static int[] curHp = { 30, 40, 50 };
	public static int[] maxHp = { 60, 40, 50 };
	public static int[] curMana = { 20, 10, 10 };
	public static int[] maxMana = { 20, 10, 10 };
	public static int[] curStamina = { 30, 20, 30 };
	public static int[] maxStamina = { 30, 20, 30 };
	/**
	 * Set only while the battle command menu is open; attack and setScreen clear it.
	 */
	public static boolean menuOpen;
	/**
	 * Set when a foe is beaten; paint then draws message on top, and the next action key in battle
	 * closes it.
	 */
	public static boolean dialogOpen;
	public static Random random = new Random();
	/**
	 * The map spot picked plus one, drawn in the field's corner.
	 */
	public static int stage = 1;
	public static int colorNormal = 0xffffff;
	public static int colorSelected = 0xffff00;
	public static int colorWarning = 0xff8000;
	public static int colorAlert = 0xff0000;
	/**
	 * Maps a list-menu cell to an item index; it holds the identity here, so cell i is items[i].
	 */
	public static int[] indexMap = { 0, 1, 2 };

	public static final int MAIN_MENU = 0;
	public static final int FIELD = 1;
	public static final int ITEMS = 2;
	public static final int MAP = 3;
	public static final int STATUS = 4;
	public static final int BATTLE = 5;
	/**
	 * Checked in keyPressed before any menu sees the key, so the star key returns to the main menu
	 * from any screen.
	 */
	public static final int BACK_KEY = KEY_STAR;

	// hub, then the places reached with up, right, left and down
	public static final int[][] MAP_SPOTS = { { 71, 51 }, { 71, 8 }, { 134, 51 }, { 8, 51 }, { 71, 94 } };
	/**
	 * One hotspot per fighter: paint uses frame.selected as an index into fighters, so there must
	 * be no more spots than fighters.
	 */
	public static final int[][] STATUS_SPOTS = { { 6, 10 }, { 6, 45 }, { 6, 80 } };

	public int screenId;
	public boolean running = true;
	public ResourcePack pack;
	public LoopPlayer music;
	// the open list menu and frame menu, null when none
	public ListMenu menu;
	public FrameMenu frame;
	public ListMenu mainMenu;
	public ListMenu itemMenu;
	/**
	 * Kept so that screenKey can tell by identity which frame menu is open.
	 */
	public FrameMenu commands;
	public FrameMenu counter;
	public Image frameImage;
	public Image mapImage;
	public Image statusImage;
	public Image[] sparks;
	public Image[] itemIcons;

	/**
	 * Index 0 is the hero and the others are foes, which is why screenKey's battle check starts at
	 * 1.
	 */
	public Fighter[] fighters = new Fighter[3];
	public Fighter hero;
	public Fighter foe;
	public int fieldWidth;
	public int fieldHeight;
	public ItemDef weapon = new ItemDef("Sword", 10, 1, 50, 1);
	public ItemDef[] items = { new ItemDef("Potion", 10, 0, 20, 3), new ItemDef("Herb", 5, 0, 8, 5),
			new ItemDef("Elixir", 30, 0, 90, 1) };
	/**
	 * Holds at most 4 bursts; ObjectPoolTest shows that add is ignored when the pool is full.
	 */
	public ObjectPool bursts = new ObjectPool(4);
	public Message message;

	/**
	 * Only one circle effect exists at a time; each showEffect call replaces the previous one.
	 */
	public int effectX;
	public int effectY;
	public int effectTime;
	public int effectAge;
	public int effectSize;
	public int effectColor;
	public int effectGrowth;
	public boolean effectFilled;

	/**
	 * The order matters: the screen size must be known before the field size and the fighter
	 * positions, and the pack must be loaded before any image is read from it.
	 */
	public Game() {
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();

		pack = new ResourcePack("/game.pak");
		data = pack.getUnpacked("/fighters");
		barImage = pack.getImage("/bar");
		damageIcon = pack.getImage("/damage");
		cursorIcon = pack.getImage("/cursor");
		digitImage = pack.getImage("/digits");
		frameImage = pack.getImage("/frame");
		mapImage = pack.getImage("/map");
		statusImage = pack.getImage("/status");
		sparks = new Image[] { pack.getImage("/spark0"), pack.getImage("/spark1"), pack.getImage("/spark2") };
		itemIcons = new Image[] { pack.getImage("/potion"), pack.getImage("/herb"), pack.getImage("/elixir") };

		// The field is twice the screen in each direction, so followHero has room to scroll.
		fieldWidth = screenWidth * 2;
		fieldHeight = screenHeight * 2;
		for (int i = 0; i < fighters.length; i++) {
			fighters[i] = new Fighter(i, i);
			fighters[i].visible = true;
		}
		hero = fighters[0];
		fighters[1].posX = 80;
		fighters[1].posY = 120;
		// This fighter starts outside the first screen, so the view has to scroll to reach it.
		fighters[2].posX = screenWidth + 40;
		fighters[2].posY = screenHeight + 60;

		music = new LoopPlayer("/theme.mid", "audio/midi");
		music.start();

		// openMainMenu calls setScreen, which reads hero, so hero must already be assigned.
		openMainMenu();
		// The thread starts last, so tick and paint never see fields that are not yet set.
		new Thread(this).start();
	}

	/**
	 * Returns null when the image can't be created, after printing the path, so callers must allow
	 * for null.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println(path + " not loaded");
			return null;
		}
	}

	/**
	 * Breaks text at spaces into lines no wider than width in GameCanvas.font. A single word wider
	 * than width gets a line of its own.
	 */
	public static String[] wrapText(String text, int width) {
		// Each space-delimited piece counts as a word. Two spaces in a row give an empty word,
		// which keeps the extra space, and an empty text yields a single empty line.
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() == 0) {
				line = word;
			} else if (textWidth(line + " " + word, font) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line + " " + word;
			}
			// Skips the space; after the last word this passes the end of the text and ends the
			// loop.
			start = end + 1;
		}
		// The last line is always added, so the result never has fewer than one element.
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * A filled panel with a one-pixel border, yellow when highlighted.
	 */
	public static void drawPanel(Graphics g, int x, int y, int w, int h, boolean highlight) {
		g.setColor(0x202060);
		g.fillRect(x, y, w, h);
		g.setColor(highlight ? colorSelected : colorNormal);
		// MIDP drawRect covers w+1 by h+1 pixels, so the -1 keeps the border inside the filled
		// area.
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static int textWidth(String text, Font f) {
		return f.stringWidth(text);
	}

	/**
	 * Draws the text in the shadow colour 1 px down-right, then in color on top.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int shadow) {
		g.setColor(shadow);
		g.drawString(text, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * keyPressed turns FIRE into KEY_NUM5, so both the fire key and 5 count as the action key.
	 */
	public static boolean isActionKey(int keyCode) {
		return keyCode == KEY_NUM5;
	}

	/**
	 * Big-endian; the & 0xff stops sign extension, so bytes 0, 0, 1, 0x80 give 384.
	 */
	public static int readInt(byte[] b) {
		return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
	}

	public static String decodeString(byte[] b, int offset, int length) {
		try {
			return new String(b, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default encoding when UTF-8 is not supported.
			return new String(b, offset, length);
		}
	}

	/**
	 * Leaves the current screen and any open menu for screen id.
	 */
	public void setScreen(int id) {
		// Clears menu and frame, so a caller that needs a menu on the new screen must set it after
		// this call, as touchMenu does.
		screenId = id;
		menu = null;
		frame = null;
		menuOpen = false;
		dialogOpen = false;
		effectTime = 0;
		hero.inBattle = id == BATTLE;
		// foe is null until the first battle.
		if (foe != null) {
			foe.inBattle = id == BATTLE;
		}
		if (id == FIELD) {
			followHero();
		}
	}

	public void openMainMenu() {
		setScreen(MAIN_MENU);
		// The entry order fixes the cells that touchMenu handles: 0 is Field, 1 Items, 2 Map, 3
		// Status and 4 Exit.
		mainMenu = new ListMenu(pack.getString("/title"), new String[] { "Field", "Items", "Map", "Status", "Exit" },
				0, 30, 5, 1, 100, 0);
		mainMenu.centerHorizontally();
		menu = mainMenu;
	}

	/**
	 * For the item menu, cell picks an item and opens a quantity counter, but only when that
	 * item's count is above 0. For any other menu, cell is a main-menu entry.
	 */
	public void touchMenu(ListMenu m, int x, int cell) {
		if (m == itemMenu) {
			if (items[indexMap[cell]].count > 0) {
				// The counter's selected index starts at 0 and screenKey uses selected + 1, so a
				// count of 3 offers quantities 1 to 3.
				counter = new FrameMenu(items[indexMap[cell]].count, screenWidth / 2 - 20, screenHeight - 40);
				frame = counter;
			}
			return;
		}
		switch (cell) {
		case 0:
			setScreen(FIELD);
			break;
		case 1:
			setScreen(ITEMS);
			// Snapshot of names and counts; screenKey later updates the shown count through
			// labelIndexes.
			String[] names = new String[items.length];
			int[] counts = new int[items.length];
			for (int i = 0; i < items.length; i++) {
				names[i] = items[i].name;
				counts[i] = items[i].count;
			}
			itemMenu = new ListMenu(null, names, 0, 40, items.length, 1, 110, 0);
			itemMenu.centerHorizontally();
			itemMenu.icons = itemIcons;
			itemMenu.tooltips = names;
			itemMenu.labelIndexes = counts;
			menu = itemMenu;
			break;
		case 2:
			setScreen(MAP);
			frame = new FrameMenu(mapImage, MAP_SPOTS, cursorIcon, (screenWidth - mapImage.getWidth()) / 2);
			break;
		case 3:
			setScreen(STATUS);
			frame = new FrameMenu(statusImage, STATUS_SPOTS, cursorIcon);
			// Starts the status panel just past the right edge; GameTest shows it sliding in to
			// screenWidth minus its width and ignoring keys until it is ready.
			frame.x = screenWidth;
			frame.y = 20;
			break;
		case 4:
			// The run loop ends after its current pass, and the music is released before the exit.
			running = false;
			music.release();
			GameMidlet.exit();
			break;
		}
	}

	/**
	 * Scrolls the view so the hero stays near the centre without showing past the field.
	 */
	public void followHero() {
		// Centres the hero, then clamps between 0 and screenWidth - fieldWidth. For a width of
		// 176, a field of 352 and posX 300: 88 - 300 = -212, clamped to -176, the right edge. For
		// posX 50 the result is 38, clamped to 0.
		offsetX = Math.max(screenWidth - fieldWidth, Math.min(0, screenWidth / 2 - hero.posX));
		offsetY = Math.max(screenHeight - fieldHeight, Math.min(0, screenHeight / 2 - hero.posY));
	}

	public void startBattle(Fighter f) {
		foe = f;
		setScreen(BATTLE);
		offsetX = 0;
		offsetY = 0;
		// Bursts left from an earlier fight would otherwise be drawn and could delay the end of
		// the first attack.
		bursts.clear();
		hero.attacking = false;
		hero.frame = 0;
		foe.damaged = false;
		openCommands();
	}

	public void openCommands() {
		// A new menu is built each time, so the choice starts again at Attack, which is
		// relativeSelected 0.
		commands = new FrameMenu(frameImage, new String[] { "Attack", "Flee" }, 72, 40, 2, 8, 8);
		frame = commands;
		menuOpen = true;
	}

	/**
	 * The hero strikes with its weapon: the foe is knocked back, flashes, loses hp and gets a
	 * burst of sparks. The attack ends in tick once the fight frames have played and the burst is
	 * gone.
	 */
	public void attack() {
		// With frame no longer commands, screenKey ignores the action key until tick reopens the
		// commands.
		frame = null;
		menuOpen = false;
		hero.attacking = true;
		hero.frame = 0;
		foe.knockBack(5);
		foe.damaged = true;
		// Clamped at 0: 40 hp less power 10 leaves 30, while 5 hp ends at 0 and marks the foe
		// dead.
		curHp[foe.type] = Math.max(0, curHp[foe.type] - weapon.power);
		foe.dead = curHp[foe.type] == 0;

		ParticleEmitter burst = new ParticleEmitter(sparks, 6, 2);
		for (int i = 0; i < burst.particles.length; i++) {
			// random.nextInt() % 3 can be negative, so the x speed is -2 to 2 and the y speed -2
			// to -5, upward; the (0, 1) acceleration then pulls the sparks down.
			burst.spawn(i, screenWidth - 40, Fighter.GROUND_Y - 30, random.nextInt() % 3,
					-2 - Math.abs(random.nextInt() % 4), 10);
		}
		burst.setAcceleration(0, 1);
		// Dropped without notice when 4 bursts are already in the pool.
		bursts.add(burst);
	}

	/**
	 * The diameter grows by growth each tick: size 4 and growth 2 give 10 px at age 3, until age
	 * reaches time.
	 */
	public void showEffect(int x, int y, int time, int size, int color, int growth, boolean filled) {
		effectX = x;
		effectY = y;
		effectTime = time;
		effectAge = 0;
		effectSize = size;
		effectColor = color;
		effectGrowth = growth;
		effectFilled = filled;
	}

	public synchronized void tick() {
		// The effect ages on every screen; only the rest of tick is battle-only.
		if (effectAge < effectTime) {
			effectAge++;
		}
		if (screenId != BATTLE) {
			return;
		}
		// Counting down keeps the handles below h valid when h is removed.
		for (int h = bursts.getSize() - 1; h >= 0; h--) {
			ParticleEmitter burst = (ParticleEmitter) bursts.get(h);
			burst.update();
			if (burst.finished) {
				bursts.remove(h);
			}
		}
		// The attack holds on its last fight frame until every burst has finished, and only then
		// ends.
		if (hero.attacking) {
			if (hero.frame < hero.fightSprite.getRawFrameCount() - 1) {
				hero.frame++;
			} else if (bursts.getSize() == 0) {
				hero.attacking = false;
				hero.frame = 0;
				foe.damaged = false;
				// The foe stays enabled here; screenKey disables it once the dialog is closed.
				if (foe.dead) {
					message = new Message(spriteNames[foe.type], pack.getString("/defeat"), foe.type);
					dialogOpen = true;
				} else {
					openCommands();
				}
			}
		}
	}

	/**
	 * About 20 frames a second: a 50 ms sleep plus the time taken by tick; interruptions are
	 * ignored.
	 */
	public void run() {
		while (running) {
			tick();
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Arrows become the menus' codes (UP -1, DOWN -6, LEFT -2, RIGHT -5) and FIRE becomes
	 * KEY_NUM5. The open frame menu takes the arrows, else the open list menu takes the key, else
	 * the screen does.
	 */
	protected synchronized void keyPressed(int keyCode) {
		// The arrow codes are the ones ListMenu and FrameMenu take, so keys from any phone reach
		// the menus in the same form.
		int key = keyCode;
		switch (getGameAction(keyCode)) {
		case UP:
			key = -1;
			break;
		case DOWN:
			key = -6;
			break;
		case LEFT:
			key = -2;
			break;
		case RIGHT:
			key = -5;
			break;
		case FIRE:
			key = KEY_NUM5;
			break;
		}
		if (key == BACK_KEY) {
			openMainMenu();
		} else if (frame != null && !isActionKey(key)) {
			frame.handleKey(key);
		} else if (menu != null && frame == null) {
			menu.handleKey(key);
		} else {
			screenKey(key);
		}
	}

	public void screenKey(int key) {
		switch (screenId) {
		case FIELD:
			if (isActionKey(key)) {
				// The centre of the hero's hit box is tested against each foe's box.
				int feetX = hero.posX + hero.anchorX + hero.hitWidth / 2;
				int feetY = hero.posY + hero.anchorY + hero.hitHeight / 2;
				for (int i = 1; i < fighters.length; i++) {
					if (fighters[i].containsPoint(feetX, feetY)) {
						startBattle(fighters[i]);
						return;
					}
				}
				// The action key away from every foe returns to the main menu.
				openMainMenu();
				return;
			}
			int dir = 0;
			switch (key) {
			case -1:
				dir = 1;
				break;
			case -5:
				dir = 2;
				break;
			case -6:
				dir = 3;
				break;
			case -2:
				dir = 4;
				break;
			}
			if (dir > 0) {
				hero.setDirection(dir + 4);
				// The limits keep the whole sprite frame on the field; FighterTest shows the limit
				// is checked before the step, so a position can pass it by one step.
				hero.move(dir, 0, 0, fieldWidth - hero.frameWidth, fieldHeight - hero.frameHeight);
				followHero();
			}
			break;
		case BATTLE:
			if (!isActionKey(key)) {
				break;
			}
			if (dialogOpen) {
				// A disabled foe is neither drawn nor hit by containsPoint, so the beaten fighter
				// leaves the field.
				foe.enabled = false;
				foe.visible = false;
				message = null;
				setScreen(FIELD);
			} else if (frame == commands) {
				if (commands.relativeSelected == 0) {
					attack();
				} else {
					setScreen(FIELD);
				}
			}
			break;
		case ITEMS:
			if (frame == counter && isActionKey(key)) {
				int i = indexMap[itemMenu.cursor];
				// For a Potion of power 10 with count 3, choosing 2 heals 20, capped at maxHp[0],
				// and leaves a count of 1.
				int n = counter.selected + 1;
				curHp[0] = Math.min(maxHp[0], curHp[0] + items[i].power * n);
				items[i].count -= n;
				itemMenu.labelIndexes[i] = items[i].count;
				// Returns the keys to the item menu.
				frame = null;
			}
			break;
		case MAP:
			if (isActionKey(key)) {
				// MAP_SPOTS has five spots, so stage runs from 1 to 5.
				stage = frame.selected + 1;
				setScreen(FIELD);
			}
			break;
		}
	}

	public synchronized void paint(Graphics g) {
		g.setFont(font);
		// The clip is reset to the whole screen before anything is drawn.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		switch (screenId) {
		case FIELD:
			g.setColor(0x306030);
			g.fillRect(offsetX, offsetY, fieldWidth, fieldHeight);
			for (int i = 0; i < fighters.length; i++) {
				// Beaten fighters are disabled and skipped.
				if (fighters[i].enabled) {
					fighters[i].drawAt(g, offsetX, offsetY);
				}
			}
			drawDigits(g, digitImage, "" + stage, 4, 4, 6, 1);
			break;
		case BATTLE:
			g.setColor(0x8080c0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			hero.render(g, 0, 0);
			foe.render(g, screenWidth - 80, 0);
			for (int h = 0; h < bursts.getSize(); h++) {
				((ParticleEmitter) bursts.get(h)).paint(g);
			}
			break;
		case STATUS:
			// The status panel's selected hotspot picks the fighter shown.
			Fighter picked = fighters[frame.selected];
			picked.render(g, 0, 0);
			drawDigits(g, digitImage, curHp[picked.type] + "/" + maxHp[picked.type], 8, Fighter.HP_BAR_Y + 10, 6, 1);
			break;
		}
		// Layers from bottom to top: the screen, the list menu, the frame menu, the counter panel,
		// the effect, then the dialog.
		if (menu != null) {
			menu.paint(g);
		}
		if (frame != null) {
			frame.paint(g);
		}
		if (frame != null && frame == counter) {
			drawPanel(g, counter.x - 4, counter.y - 4, 48, 16, true);
			drawDigits(g, digitImage, (counter.selected + 1) + "/" + counter.itemCount, counter.x, counter.y, 6, 1);
		}
		if (effectAge < effectTime) {
			// The diameter is centred on the effect point, with the view offset added, so the
			// point is in field coordinates.
			int d = effectSize + effectGrowth * effectAge;
			g.setColor(effectColor);
			if (effectFilled) {
				g.fillArc(effectX + offsetX - d / 2, effectY + offsetY - d / 2, d, d, 0, 360);
			} else {
				g.drawArc(effectX + offsetX - d / 2, effectY + offsetY - d / 2, d, d, 0, 360);
			}
		}
		if (dialogOpen) {
			// A wrap width of screenWidth - 24 keeps the text 12 px in from each side, inside the
			// panel that runs from 8 to screenWidth - 8.
			String[] lines = wrapText(message.name + " " + message.text, screenWidth - 24);
			int lineH = font.getHeight();
			drawPanel(g, 8, 40, screenWidth - 16, lines.length * lineH + 8, true);
			for (int i = 0; i < lines.length; i++) {
				drawText(g, lines[i], 12, 44 + i * lineH, Graphics.TOP | Graphics.LEFT, colorNormal, 0);
			}
		}
	}
}
