package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The guardian's chapter 0, "kill three ghosts", taken, fulfilled and rewarded. */
public class WorldQuestTest {

	@Test
	public void guardianGivesTheGhostQuestAndRewardsItWithTheNextChapter() {
		chapterZero(Phone.newGame());
	}

	/** Chapter 0 with the keys, from free play on a new game to chapter 1 taken: the hero faces the guardian at (10,14). */
	static void chapterZero(final GameCanvas scene) {
		final GameCanvas2 engine = Phone.engine();
		Actor guardian = scene.npcs[0];
		// Precondition: npcs[0] is the guardian, and his kind gives quest kind 0.
		assertEquals(0, engine.itemTable.npcQuestKinds[guardian.kind]);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("Путник, постой!", new String(engine.talkLines[0][0]));
		throughTalk(engine);
		assertEquals(1, scene.mainQuestState);
		assertEquals(2, scene.questGoalType);
		assertEquals(0, engine.messageBox);
		Phone.press(Phone.FIRE);
		// a sturdy hero; each ghost killed counts
		scene.player.maxHp = scene.player.hp = 5000;
		// Capped at 400 passes so a hero who never reaches three kills fails the assert below
		// instead of looping; each pass steps next to a ghost and strikes.
		for (int i = 0; i < 400 && scene.mainQuestKills < 3; i++) {
			WorldFightTest.nextToAGhost(scene);
			Phone.press(Phone.FIRE);
		}
		assertEquals(3, scene.mainQuestKills);
		// back to the guardian, facing him
		waitStill(scene);
		// The guardian stands at (11,14) on map 103, so from (10,14) RIGHT faces him.
		scene.moveHero(10, 14);
		Phone.press(Phone.RIGHT);
		// Gold and potions are read just before the reward talk, so the checks below see only that
		// reward: 1000 gold and 3 of item 2.
		int gold = engine.gold;
		int potions = count(engine, 2);
		Phone.press(Phone.FIRE);
		assertEquals("Ты изгнал их!", new String(engine.talkLines[0][0]));
		throughTalk(engine);
		assertEquals(2, scene.mainQuestState);
		assertEquals(gold + 1000, engine.gold);
		assertEquals(potions + 3, count(engine, 2));
		assertTrue("and a phoenix feather", scene.hasItem(209));
		Phone.press(Phone.FIRE);
		assertEquals("the next chapter", 1, scene.chapter);
		assertEquals("Спустись в деревню", new String(engine.talkLines[0][0]));
		throughTalk(engine);
		assertEquals(1, scene.mainQuestState);
		Phone.press(Phone.FIRE);
	}

	/**
	 * Sums every bag slot, since one item id can fill more than one slot.
	 */
	private static int count(GameCanvas2 engine, int itemId) {
		int n = 0;
		for (int i = 0; i < engine.slotCount; i++) {
			if (engine.bagIds[i] == itemId) {
				n += engine.bagCounts[i];
			}
		}
		return n;
	}

	private static void waitStill(final GameCanvas scene) {
		Phone.waitFor("the hero to stand still", new Phone.Condition() {
			public boolean holds() {
				// Still means animState is not 2 and stepIndex has reached stepTotal.
				return scene.player.animState != 2 && scene.player.stepIndex == scene.player.stepTotal;
			}
		});
	}

	private static void throughTalk(final GameCanvas2 engine) {
		Phone.waitFor("a talk", new Phone.Condition() {
			public boolean holds() {
				return engine.talkOpen;
			}
		});
		// Each fire turns a page; 20 presses cover any talk here, and the assert catches one that
		// never closes.
		for (int i = 0; i < 20 && engine.talkOpen; i++) {
			Phone.press(Phone.FIRE);
		}
		assertFalse(engine.talkOpen);
	}
}
