package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The pause screen with its minimap and world map; the gate to map 84, and a closed gate's guard. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldMapTest {

	/**
	 * One game. Name order runs a before b, and b starts where a leaves the hero.
	 */
	@BeforeClass
	public static void newGame() {
		Phone.newGame();
	}

	@Test
	public void a_rightSoftKeyPausesWithMinimapAndWorldMap() {
		GameCanvas scene = Phone.engine().gameScene;
		Phone.press(Phone.RIGHT_SOFT);
		// State 4 is the pause. Keys must not move the hero there.
		assertEquals(4, scene.state);
		assertFalse(scene.worldMapShown);
		int x = scene.player.tileX;
		Phone.press(Phone.LEFT);
		assertEquals("the world stands still", x, scene.player.tileX);
		Phone.press(Phone.FIRE);
		assertTrue("the world map", scene.worldMapShown);
		// The world map gets time to show before the soft key.
		Phone.sleep(400);
		// The first soft key closes the world map; the second leaves the pause.
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(scene.worldMapShown);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, scene.state);
	}

	@Test
	public void b_gateLeadsToMap84AndAClosedGateIsRefused() {
		final GameCanvas2 engine = Phone.engine();
		// Five DOWN presses lead through the gate; toPlay waits for map 84.
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.DOWN);
		}
		GameCanvas scene = Phone.toPlay();
		assertEquals(84, engine.currentMap);
		assertEquals(12, scene.player.tileX);
		assertEquals(2, scene.player.tileY);
		// The hero is placed at row 13. The DOWN presses then try to go on to the closed gate.
		scene.moveHero(12, 13);
		for (int i = 0; i < 60 && !engine.talkOpen; i++) {
			Phone.press(engine.messageBox == 0 ? Phone.FIRE : Phone.DOWN); // the tip "Клавиша 5" may come up on arrival
		}
		assertTrue("a guard's talk", engine.talkOpen);
		String line = new String(engine.talkLines[0][0]);
		// The guard says either of two lines.
		assertTrue(line, line.equals("Стой! Дорога в лес") || line.equals("Назад! В лесу"));
		assertEquals(84, engine.currentMap);
		// The hero is refused: still on map 84, at row 14.
		assertEquals(14, scene.player.tileY);
	}
}
