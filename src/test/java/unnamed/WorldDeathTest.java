package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The ghosts kill a weak hero; the phoenix feather (209), the guardian's reward for chapter 0, revives him in place,
 * else he wakes in his chapter's town, poorer in XP.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldDeathTest {

	/**
	 * One game for both tests. Name order runs a before b, and b goes on from the chapter that a
	 * leaves.
	 */
	@BeforeClass
	public static void newGame() {
		Phone.newGame();
	}

	@Test
	public void a_withAPhoenixFeatherTheHeroRisesWhereHeFell() {
		final GameCanvas scene = Phone.engine().gameScene;
		GameCanvas2 engine = Phone.engine();
		WorldQuestTest.chapterZero(scene);
		dieAmongTheGhosts(scene);
		// With the feather the death shows box 1; without it, b gets box 0.
		assertEquals(1, engine.messageBox);
		assertEquals("Вы пали.", engine.messages[0]);
		int x = scene.player.tileX;
		Phone.press(Phone.FIRE);
		assertEquals(1, scene.state);
		// The ghosts keep hitting after the revival, so only more than half the HP is required.
		assertTrue("full HP again, less a blow or two of the ghosts around", scene.player.hp > scene.player.maxHp / 2);
		assertEquals(x, scene.player.tileX);
		assertFalse(scene.hasItem(209));
	}

	@Test
	public void b_withoutItTheHeroWakesInTheChaptersTownAndLosesExperience() {
		final GameCanvas scene = Phone.engine().gameScene;
		GameCanvas2 engine = Phone.engine();
		// chapter 1 passed on at the guardian; chapter 2's town is map 85
		scene.moveHero(10, 14);
		Phone.press(Phone.RIGHT);
		// At most 20 fire presses go through the guardian's talk, until chapter 2, quest state 1
		// and no box.
		for (int i = 0; i < 20 && !(scene.chapter == 2 && scene.mainQuestState == 1 && engine.messageBox == -1); i++) {
			Phone.press(Phone.FIRE);
		}
		// A known XP total makes the loss computable.
		scene.stats[0][3] = 80;
		dieAmongTheGhosts(scene);
		assertEquals(0, engine.messageBox);
		assertEquals("Возврат в деревню.", engine.messages[1]);
		Phone.press(Phone.FIRE);
		Phone.toPlay();
		assertEquals(85, engine.currentMap);
		assertEquals(21, scene.player.tileX);
		assertEquals(1, scene.player.tileY);
		assertEquals(scene.player.maxHp, scene.player.hp);
		// Half the level's requirement is lost: with nextLevelXp[0] at 100, 80 falls to 30.
		assertEquals(80 - scene.nextLevelXp[0] / 2, scene.stats[0][3]);
	}

	/** A weakened hero stands next to the ghosts and waits for their blows. */
	private static void dieAmongTheGhosts(final GameCanvas scene) {
		scene.player.hp = 1;
		// Up to 200 rounds of 100 ms keep the hero beside a ghost while the scene stays in state
		// 1.
		for (int i = 0; i < 200 && scene.state == 1; i++) {
			WorldFightTest.nextToAGhost(scene);
			Phone.sleep(100);
		}
		Phone.waitFor("the hero's death and its message", new Phone.Condition() {
			public boolean holds() {
				// State 5 with a box open is the death screen.
				return scene.state == 5 && Phone.engine().messageBox > -1;
			}
		});
	}
}
