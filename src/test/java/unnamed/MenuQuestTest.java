package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** In the village (map 84): the quest journal, abandoning a side quest; the pause screen's map information. */
public class MenuQuestTest {

	/**
	 * The tests share this game, already in the village.
	 */
	static GameCanvas scene;
	static GameCanvas2 engine;

	@BeforeClass
	public static void toTheVillage() {
		MenuTestSteps.newGameWithoutGuide();
		scene = MenuTestSteps.toVillage();
		engine = Phone.engine();
	}

	/** The Alchemist's side quest is taken; the journal shows both quests; '*' refuses the main one, drops the side one. */
	@Test
	public void viewQuestsAndAbandonTheSideQuest() {
		// Walk along the current row first, then down, so the hero reaches (6, 11).
		MenuTestSteps.walk(Phone.LEFT, 6, scene.player.tileY);
		MenuTestSteps.walk(Phone.DOWN, 6, 11);
		// Fire goes through the talk until the quest is in the journal and a plain box (0) is
		// showing.
		MenuTestSteps.pressUntil(Phone.FIRE, new Phone.Condition() {
			public boolean holds() {
				return scene.journalCount == 1 && engine.messageBox == 0;
			}
		});
		Phone.press(Phone.FIRE);

		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(5);
		// The journal opens on tab 1. Label 1 is the side quest taken just now.
		assertEquals(1, menu.tab);
		assertEquals("Эфир для алхимика", menu.labels[1]);
		// The first entry is the main quest.
		Phone.press(Phone.FIRE);
		assertTrue(menu.detailOpen);
		assertEquals("Призраки башни", engine.itemTable.title);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(menu.detailOpen);
		// On the main quest '*' only shows a message and drops nothing.
		Phone.press(MenuTestSteps.STAR);
		assertEquals("Основное задание", engine.messages[0]);
		Phone.press(Phone.FIRE);

		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("Эфир для алхимика", engine.itemTable.title);
		// The side quest's progress counter starts at 0.
		assertEquals(": 0", engine.itemTable.labels[0]);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(MenuTestSteps.STAR);
		assertEquals("Отказаться от", engine.messages[0]);
		// Left highlights "yes" in the question.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(0, scene.journalCount);
		assertEquals(-1, scene.journalIds[0]);
		assertNull(menu.labels[1]);
		MenuTestSteps.close();
	}

	/** The right soft key pauses; fire shows "Карта" with the village's three lines on page 1/1; '#' turns the page. */
	@Test
	public void mapInformationInThePauseScreen() {
		// A key sent before the scene takes keys again is lost.
		MenuTestSteps.settle();
		Phone.press(Phone.RIGHT_SOFT);
		// State 4 is the pause screen.
		assertEquals(4, scene.state);
		Phone.press(Phone.FIRE);
		assertTrue(scene.worldMapShown);
		assertEquals(3, scene.mapInfoLineCount);
		assertEquals(1, scene.mapInfoPage);
		assertEquals(1, scene.mapInfoPageCount);
		assertEquals("Тихая деревня у леса.", scene.mapInfoLines[0]);
		// With only one page, '#' stays on page 1.
		Phone.press(MenuTestSteps.POUND);
		assertEquals(1, scene.mapInfoPage);
		MenuTestSteps.settle();
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(scene.worldMapShown);
		// The first right soft key closes the map. The second leaves the pause screen to free play
		// (state 1).
		MenuTestSteps.settle();
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, scene.state);
	}
}
