package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * On map 103: the script tile plays the inscription once; after it the prologue ends, and 0 switches
 * the hero, unless the active hero stands at level 20 without a sword's path.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldEventTest {

	/**
	 * One game. Name order runs a before b, and b needs the inscription played in a.
	 */
	@BeforeClass
	public static void newGame() {
		Phone.newGame();
	}

	@Test
	public void a_scriptTilePlaysItsScenarioOnce() {
		final GameCanvas scene = Phone.engine().gameScene;
		GameCanvas2 engine = Phone.engine();
		// Three steps left lead to the script tile at x 5, which enters state 3.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(5, scene.player.tileX);
		assertEquals(3, scene.state);
		waitFor("the inscription", engine, true);
		assertEquals("На стене надпись:", new String(engine.talkLines[0][0]));
		// Fire pages through the inscription, with at most 10 presses.
		for (int i = 0; i < 10 && scene.state == 3; i++) {
			Phone.press(Phone.FIRE);
		}
		Phone.sleep(200);
		assertEquals(1, scene.state);
		// Stepping off the tile and back on must not start the script again.
		Phone.press(Phone.RIGHT);
		for (int i = 0; i < 5 && scene.player.tileX > 5; i++) {
			Phone.press(Phone.LEFT);
		}
		assertTrue("back over the tile", scene.player.tileX <= 5);
		Phone.sleep(300);
		assertEquals("played once", 1, scene.state);
	}

	@Test
	public void b_zeroSwitchesTheHeroUnlessHeMustChooseHisPath() {
		final GameCanvas scene = Phone.engine().gameScene;
		GameCanvas2 engine = Phone.engine();
		// the hero's first blow after the inscription ends the prologue
		Phone.press(Phone.FIRE);
		assertEquals(0, engine.prologue);
		// A pause after the blow, before key 0 is pressed.
		Phone.sleep(300);
		Phone.press('0');
		assertEquals(0, engine.messageBox);
		assertEquals("Меч Неба теперь", engine.messages[0]);
		Phone.press(Phone.FIRE);
		// Hero 0 switches to hero 1.
		assertEquals(1, engine.heroIndex);
		// hero 1 at level 20 has to choose his sword's path first
		scene.player.secondLevel = 20;
		Phone.press('0');
		assertEquals("Выберите путь меча", engine.messages[0]);
		Phone.press(Phone.FIRE);
		// Still hero 1: the switch is refused.
		assertEquals(1, engine.heroIndex);
	}

	/**
	 * Waits until talkOpen equals talk.
	 */
	private static void waitFor(String what, final GameCanvas2 engine, final boolean talk) {
		Phone.waitFor(what, new Phone.Condition() {
			public boolean holds() {
				return engine.talkOpen == talk;
			}
		});
	}
}
