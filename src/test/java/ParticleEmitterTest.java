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
		burst.spawn(0, 30, 40, 1, 0, 5);
		for (int i = 0; i < 5; i++) {
			burst.update();
		}
		assertFalse(burst.particles[0].alive);
		burst.update();
		assertTrue(burst.particles[0].alive);
		assertEquals(36, burst.particles[0].attack);
		game.effectTime = 0;
		burst.update();
		assertFalse(burst.finished);
		burst.update();
		assertTrue(burst.finished);
		assertEquals(36, game.effectX);
		assertEquals(40, game.effectTime);
	}
}
