/*
 * Checks ObjectPool's capacity limit and how it shifts items down after a remove.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectPoolTest {

	@Test
	public void fullPoolIgnoresAddAndHandlesShiftDownAfterRemove() {
		// With capacity 3 the fourth add is dropped. Removing index 0 moves later items down a
		// slot, which is why Game.tick walks handles from the top down.
		ObjectPool pool = new ObjectPool(3);
		pool.add("a");
		pool.add("b");
		pool.add("c");
		pool.add("d");
		assertEquals(3, pool.getSize());
		assertNull(pool.get(3));
		pool.remove(0);
		assertEquals(2, pool.getSize());
		assertEquals("b", pool.get(0));
		assertEquals("c", pool.get(1));
		pool.add("d");
		assertEquals("d", pool.get(2));
	}
}
