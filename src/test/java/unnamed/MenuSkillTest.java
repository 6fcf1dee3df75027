package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Learning skills (menu mode 4) and putting an active skill on a shortcut. */
public class MenuSkillTest {

	static GameCanvas scene;
	static GameCanvas2 engine;

	@BeforeClass
	public static void newGame() {
		scene = MenuTestSteps.newGameWithoutGuide();
		engine = Phone.engine();
	}

	/**
	 * Each pass gives exactly the experience still missing for the next level. For example, 100
	 * needed with 40 held gives 60.
	 */
	static void levelTo(int level) {
		while (scene.player.level < level) {
			engine.addItem(0, scene.nextLevelXp[0] - scene.stats[0][3], 0, false, 0);
		}
	}

	/** Opens the skills on the tab (1 passive, 2 active) with the cursor on the first skill. */
	static BattleMenu skills(int tab) {
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(4);
		if (tab == 2) {
			// Down moves from the passive tab (1) to the active one (2).
			Phone.press(Phone.DOWN);
		}
		assertEquals(tab, menu.tab);
		Phone.press(Phone.FIRE);
		assertEquals(0, menu.selected);
		return menu;
	}

	/** The second active skill needs level 10 (msg 39, nothing spent; OK closes the box); the first passive skill is learnt for a point. */
	@Test
	public void learnASkill() {
		int points = scene.stats[0][1];
		BattleMenu menu = skills(2);
		// Right moves to the second active skill. Fire opens it, and the second fire tries to
		// learn it.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals("Уровень слишком мал.", engine.messages[0]);
		// A refusal spends no point.
		assertEquals(points, scene.stats[0][1]);
		Phone.press(Phone.FIRE);
		assertEquals(-1, engine.messageBox);
		Phone.press(Phone.RIGHT_SOFT);
		// Right soft leaves the list for the tabs, so nothing is selected.
		assertEquals(-1, menu.selected);
		Phone.press(Phone.UP);
		assertEquals(1, menu.tab);
		Phone.press(Phone.FIRE);
		// The first passive entry raises skill 24.
		int level = scene.skillLevels[24];
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(level + 1, scene.skillLevels[24]);
		assertEquals(points - 1, scene.stats[0][1]);
		MenuTestSteps.close();
	}

	/** At level 5 the first active skill is learnt and put on the second shortcut (key 7 in play). */
	@Test
	public void putASkillOnAShortcut() {
		// The first active skill needs level 5.
		levelTo(5);
		BattleMenu menu = skills(2);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertTrue(scene.skillLevels[0] > 0);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		assertEquals(2, menu.actionChoice);
		Phone.press(Phone.FIRE);
		assertTrue(menu.choosingShortcut);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// Shortcut 2 is index 1 and holds skill id 0.
		assertEquals(0, scene.skillSlots[1]);
		MenuTestSteps.close();
	}
}
