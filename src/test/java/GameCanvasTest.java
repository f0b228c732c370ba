/*
 * Checks that drawDigits draws one strip glyph for each character, with '/' as glyph 10, and
 * leaves the caller's clip as it was.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

	@BeforeClass
	public static void start() {
		Phone.start();
	}

	@Test
	public void drawDigitsDrawsOneGlyphEachWithSlashAsGlyphTenAndRestoresClip() {
		// glyph i of the strip is 2 px wide in colour i * 20
		Image strip = Image.createImage(22, 2);
		Graphics sg = strip.getGraphics();
		for (int i = 0; i < 11; i++) {
			sg.setColor(i * 20);
			sg.fillRect(i * 2, 0, 2, 2);
		}
		Image canvas = Image.createImage(20, 4);
		Graphics g = canvas.getGraphics();
		g.setClip(1, 0, 19, 4);
		// Glyphs are 2 px wide with 1 px between them, so "91/" from x 2 lands at x 2, 5 and 8; x
		// 4 stays white.
		GameCanvas.drawDigits(g, strip, "91/", 2, 0, 2, 1);
		assertEquals(180, Phone.pixel(canvas, 2, 0));
		assertEquals(0xffffff, Phone.pixel(canvas, 4, 0));
		assertEquals(20, Phone.pixel(canvas, 5, 0));
		assertEquals(200, Phone.pixel(canvas, 8, 0));
		assertEquals(1, g.getClipX());
		assertEquals(19, g.getClipWidth());
	}
}
