import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts GameMidlet once for the whole test run, as the phone does, and presses its keys.
 */
public class Phone {

	public static Game start() {
		if (GameMidlet.screen == null) {
			org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMidlet" });
		}
		return GameMidlet.screen;
	}

	public static void press(int gameAction, int times) {
		for (int i = 0; i < times; i++) {
			GameMidlet.screen.keyPressed(GameMidlet.screen.getKeyCode(gameAction));
		}
	}

	public static void fire() {
		press(Canvas.FIRE, 1);
	}

	/** Waits up to two seconds for the game thread and the painting to reach a state. */
	public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	public static Image solid(int w, int h, int color) {
		Image img = Image.createImage(w, h);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		return img;
	}

	public static int pixel(Image img, int x, int y) {
		int[] rgb = new int[1];
		img.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
