package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A new game in archive 1 opens map 103 after its opening scenario; the hero walks tile by tile. */
public class WalkTest {

	@Test
	public void newGameOpensMap103AndTheHeroWalks() {
		GameCanvas scene = Phone.newGame();
		assertEquals(103, Phone.engine().currentMap);
		assertEquals(1, scene.state);
		int x = scene.player.tileX;
		int y = scene.player.tileY;
		// A 150 ms hold gives at least one step, and the 400 ms wait lets it finish.
		Phone.hold(Phone.RIGHT, 150);
		Phone.sleep(400);
		assertTrue(scene.player.tileX > x);
		assertEquals(y, scene.player.tileY);
		// A finished step leaves the hero at the tile's centre: 16-pixel tiles, so tile 5 is drawn
		// at x 88.
		assertEquals(scene.player.tileX * 16 + 8, scene.player.pixelX);
	}
}
