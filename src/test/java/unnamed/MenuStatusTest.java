package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sword's path at level 20; status, spending stat points and taking them back. */
public class MenuStatusTest {

	static GameCanvas scene;

	@BeforeClass
	public static void newGame() {
		scene = MenuTestSteps.newGameWithoutGuide();
	}

	/** Experience through the engine's own item 0 ("Опыт") until the active sword has the level. */
	static void levelTo(int level) {
		while (scene.player.level < level) {
			Phone.engine().addItem(0, scene.nextLevelXp[0] - scene.stats[0][3], 0, false, 0);
		}
	}

	/** Points go into Сила and Стойкость (HP +25); "Нет" at "Сохранить изменения?" takes them back, "Да" keeps them. */
	@Test
	public void statPointsAreSpentTakenBackAndKept() {
		// One level up gives points to spend.
		levelTo(scene.player.level + 1);
		// A copy, so the later comparison is not made against the same array the game changes.
		int[] before = (int[]) scene.stats[0].clone();
		int maxHp = scene.player.maxHp;
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(1);
		Phone.press(Phone.FIRE);
		assertEquals(0, menu.selected);
		assertEquals("Сила", Phone.engine().itemTable.title);
		// Fire on Сила spends a point into index 9. Two downs reach Стойкость, which takes index
		// 11. Index 0 counts the points left.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(before[0] - 2, scene.stats[0][0]);
		assertEquals(before[9] + 1, scene.stats[0][9]);
		assertEquals(before[11] + 1, scene.stats[0][11]);
		// Each point of Стойкость adds 25 to max HP.
		assertEquals(maxHp + 25, scene.player.maxHp);

		Phone.press(Phone.RIGHT_SOFT);
		assertEquals("Сохранить", Phone.engine().messages[0]);
		// Right moves from "Да" to "Нет".
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertArrayEquals(before, scene.stats[0]);
		assertEquals(maxHp, scene.player.maxHp);
		assertEquals(-1, menu.selected);

		// Again one point into Сила, then back, and fire on the default "Да" keeps it.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		assertEquals(before[0] - 1, scene.stats[0][0]);
		assertEquals(before[9] + 1, scene.stats[0][9]);
		MenuTestSteps.close();
		// Closing the menu does not undo the kept point.
		assertEquals(before[9] + 1, scene.stats[0][9]);
	}

	/** At level 20 the menu first asks for the sword's path; right and fire choose "2. Магия". */
	@Test
	public void atLevel20TheMenuAsksForThePathAndMagicIsChosen() {
		levelTo(20);
		GameCanvas2 engine = Phone.engine();
		// 0 means no path chosen yet.
		assertEquals(0, engine.heroPaths[0]);
		MenuTestSteps.open();
		// For a two-answer box, messageBox holds the highlighted answer (1 or 2). Fire takes it as
		// the path number.
		assertEquals(1, engine.messageBox);
		assertEquals("Выбрать путь меча?", engine.messages[0]);
		Phone.press(Phone.RIGHT);
		assertEquals(2, engine.messageBox);
		Phone.press(Phone.FIRE);
		assertEquals(2, engine.heroPaths[0]);
		assertEquals(-1, engine.messageBox);
		MenuTestSteps.close();
		// Once a path is set, opening the menu asks nothing.
		MenuTestSteps.open();
		assertEquals(-1, engine.messageBox);
		MenuTestSteps.close();
	}
}
