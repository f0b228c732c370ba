/*
 * Checks a particle's life in ParticleEmitter, the game effect it sets off when a burst finishes,
 * and drawing each particle with its own frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ParticleEmitterTest {
	static Game game;

	@BeforeClass
	public static void start() {
		game = Phone.start();
	}

	@Test
	public void particleExpiresAfterDurationPlusOneUpdatesThenBurstFinishesWithEffect() {
		Game.offsetX = 0;
		Game.offsetY = 0;
		ParticleEmitter burst = new ParticleEmitter(Phone.solid(2, 2, 0), 1, 2);
		// The asserts fix the particle's state after five and after six updates; the burst
		// finishes on the eighth and sets the game's effect at x 36 for 40 ticks.
		burst.spawn(0, 30, 40, 1, 0, 5);
		for (int i = 0; i < 5; i++) {
			burst.update();
		}
		assertFalse(burst.particles[0].alive);
		burst.update();
		assertTrue(burst.particles[0].alive);
		assertEquals(36, burst.particles[0].attack);
		// Cleared so that the 40 can only come from this burst.
		game.effectTime = 0;
		burst.update();
		assertFalse(burst.finished);
		burst.update();
		assertTrue(burst.finished);
		assertEquals(36, game.effectX);
		assertEquals(40, game.effectTime);
	}

	@Test
	public void framedBurstDrawsEachParticleWithItsFrame() {
		Game.offsetX = 0;
		Game.offsetY = 0;
		// Particle i is drawn with image i: red at 10, 10 and blue at 20, 20.
		ParticleEmitter burst = new ParticleEmitter(new Image[] { Phone.solid(2, 2, 0xff0000), Phone.solid(2, 2, 0x0000ff) }, 2, 2);
		burst.spawn(0, 10, 10, 0, 0, 5);
		burst.spawn(1, 20, 20, 0, 0, 5);
		Image canvas = Image.createImage(40, 40);
		burst.paint(canvas.getGraphics());
		assertEquals(0xff0000, Phone.pixel(canvas, 10, 10));
		assertEquals(0x0000ff, Phone.pixel(canvas, 20, 20));
	}
}
