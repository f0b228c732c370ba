/*
 * Static drawing helpers: images anchored at bottom-center or top-left, a transformed draw through
 * one shared Game.sprite, and number strings cut by clipping from a horizontal strip of glyphs.
 * Screen size, cursor, scroll and HUD spacing are kept as shared statics, and paint itself draws
 * nothing.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameCanvas extends Canvas {
	
	public static int cursorX;
	public static int cursorY;
	public static int screenWidth;
	public static int screenHeight;

	public static int padding = 15;
	public static int scrollX;
	public static int scrollY;
	
	public static int lineHeight = 15;
	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

	public static int maxLives = 6;
	public static int hudMargin = 3;
	public static int gap = 5;
	
	public static int speedLevel = 2;
	public static int stepSize = 1;

	public GameCanvas() {
	}
	
	public static void drawImageBottomCenter(Graphics g, Image img, int x, int y) {
		g.drawImage(img, x, y, Graphics.BOTTOM | Graphics.HCENTER);
	}

	public static void drawImageTopLeft(Graphics g, Image img, int x, int y) {
		g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Reuses Game.sprite, creating it on the first call, and sets its frame to the whole image.
	 * The transform and position set here stay on the shared sprite after the call.
	 */
	public static void drawSprite(Graphics g, Image img, int x, int y, int transform) {
		if (Game.sprite == null) {
			Game.sprite = new Sprite(img, img.getWidth(), img.getHeight());
		} else {
			Game.sprite.setImage(img, img.getWidth(), img.getHeight());
		}
		Game.sprite.setTransform(transform);
		Game.sprite.setPosition(x, y);
		Game.sprite.paint(g);
	}
	
	public static void drawDigits(Graphics g, Image img, String str, int left, int top, int glyphWidth, int spacing) {
		int x = 0;
		int y = 0;
		
		// The caller's clip is saved here and restored after the loop, because each glyph narrows
		// the clip to one cell.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		for (int i = 0; i < str.length(); i++) {
			// '0' gives 48 and glyph index 0. '/' is mapped to glyph 10, the cell after '9'.
			int num = str.charAt(i);
			x = i * (glyphWidth + spacing) + left;
			y = top;
			if (num == 47) {
				num = ':';
			}
			num -= 48;
			g.setClip(x, y, glyphWidth, img.getHeight());
			// Shifting the strip left by num cells and clipping to one cell shows a single glyph.
			// With glyphWidth 8, glyph 2 is drawn at x minus 16.
			g.drawImage(img, x - num * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
		}
		
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	public void paint(Graphics g) {
	}
}
