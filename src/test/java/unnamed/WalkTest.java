package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A4 and B1: a new game in archive 1 opens map 103 after its scenario; the hero walks, and a wall stops him. */
public class WalkTest {

	@Test
	public void newGameOpensMap103AndTheHeroWalksUpToTheWall() {
		GameCanvas scene = Phone.newGame();
		assertEquals(103, Phone.engine().checksum);
		int x = scene.cursor.tileX;
		int y = scene.cursor.tileY;
		Phone.hold(Phone.RIGHT, 150);
		Phone.sleep(400);
		assertTrue(scene.cursor.tileX > x);
		assertEquals(y, scene.cursor.tileY);
		Phone.hold(Phone.DOWN, 150);
		Phone.sleep(400);
		int row = scene.cursor.tileY;
		assertTrue(row > y);
		Phone.hold(Phone.LEFT, 4000);
		Phone.sleep(400);
		assertEquals(1, scene.cursor.tileX);
		assertEquals(row, scene.cursor.tileY);
	}
}
