package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The story played from a new game: chapter 0, then chapters 1-25 at the guardian ("1. Небо" at chapter 18's choice);
 * the last chapter (26), taken and fulfilled there, ends it: a new game plus save and the title.
 */
public class WorldStoryEndTest {

	@Test
	public void theLastChapterEndsInANewGamePlus() {
		final GameCanvas scene = MenuTestSteps.newGameWithoutGuide();
		final GameCanvas2 engine = Phone.engine();
		WorldQuestTest.chapterZero(scene);
		// Fire through every talk and message up to chapter 26; capped at 1000 presses so a stuck
		// story fails the assert.
		for (int i = 0; i < 1000 && scene.chapter < 26; i++) {
			// messageBox 2 is chapter 18's path choice; LEFT picks "1. Небо", which keeps chapters
			// 19-26 rather than 27-34.
			if (engine.messageBox == 2) {
				Phone.press(Phone.LEFT); // "1. Небо"
			}
			Phone.press(Phone.FIRE);
		}
		assertEquals(26, scene.chapter);
		waitForTalk(engine);
		assertEquals("Герой, пришла весть.", new String(engine.talkLines[0][0]));
		throughTalk(engine);
		assertEquals(1, scene.mainQuestState);
		Phone.press(Phone.FIRE);
		// Read before the fulfilling press, so the +5000 below is the last chapter's reward alone.
		int gold = engine.gold;
		Phone.press(Phone.FIRE);
		assertEquals(3, scene.state);
		waitForTalk(engine);
		assertEquals("Ты прошёл весь путь.", new String(engine.talkLines[0][0]));
		throughTalk(engine);
		assertEquals("Задание выполнено!", engine.messages[0]);
		assertEquals(gold + 5000, engine.gold);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the last message", new Phone.Condition() {
			public boolean holds() {
				return engine.messageBox == 0;
			}
		});
		assertEquals("Конец истории.", engine.messages[0]);
		Phone.press(Phone.FIRE);
		TitleAnim title = TitleTest.waitForMenu();
		// The first ending sets gameCycle to 1 and writes save 0.
		assertEquals(1, engine.gameCycle);
		assertTrue(engine.hasSave(0));
		assertEquals(TitleTest.CONTINUE, title.selectedItem);
		// Continue asks, then starts the new cycle: chapter 0 again, with the monsters 60 levels stronger
		TitleTest.choose(title, TitleTest.CONTINUE);
		Phone.press(Phone.FIRE);
		assertEquals("История пройдена.", engine.messages[0]);
		// LEFT only when the box is not already on "Да" (messageBox 1).
		if (engine.messageBox != 1) {
			Phone.press(Phone.LEFT); // "Да"
		}
		Phone.press(Phone.FIRE);
		GameCanvas again = Phone.toPlay();
		assertEquals(103, engine.currentMap);
		assertEquals(0, again.chapter);
		// 61 is the base level 1 plus the 60 levels of the new cycle.
		assertEquals(61, again.units[0].level);
	}

	@AfterClass
	public static void emptyTheArchive() {
		// archive 1 empty again for the other tests' new games
		GameCanvas2 engine = Phone.engine();
		engine.options[8] = 0;
		engine.options[9] = 0;
		engine.persistSettings(2);
	}

	private static void waitForTalk(final GameCanvas2 engine) {
		Phone.waitFor("a talk", new Phone.Condition() {
			public boolean holds() {
				return engine.talkOpen;
			}
		});
	}

	private static void throughTalk(final GameCanvas2 engine) {
		waitForTalk(engine);
		for (int i = 0; i < 20 && engine.talkOpen; i++) {
			Phone.press(Phone.FIRE);
		}
		assertFalse(engine.talkOpen);
	}
}
