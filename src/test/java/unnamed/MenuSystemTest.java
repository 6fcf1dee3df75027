package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Menu mode 6 "Система": help, settings, saving, and back to the main menu, where Continue brings the save back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuSystemTest {

	/**
	 * The tests share one game and run in name order. c_save expects archive 1 to be empty, and d_
	 * continues from what c_ saved, so renaming a test changes the result.
	 */
	static GameCanvas scene;
	static GameCanvas2 engine;

	@BeforeClass
	public static void newGame() {
		scene = MenuTestSteps.newGameWithoutGuide();
		engine = Phone.engine();
	}

	/** Opens the menu on "Система" with the cursor on the item (1 save, 2 help, 3 settings, 4 main menu). */
	static BattleMenu system(int item) {
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(6);
		// Items start at 1, so item n needs n - 1 downs.
		for (int i = 1; i < item; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(item, menu.tab);
		return menu;
	}

	/** "Помощь" opens topic 0, right turns to topic 1, back returns to the list. */
	@Test
	public void a_help() {
		BattleMenu menu = system(2);
		Phone.press(Phone.FIRE);
		assertEquals(0, menu.selected);
		assertEquals("Управление", engine.itemTable.title);
		Phone.press(Phone.RIGHT);
		// overlayIndex is the help topic shown.
		assertEquals(1, engine.overlayIndex);
		assertEquals("Бой", engine.itemTable.title);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(-1, menu.selected);
		MenuTestSteps.close();
	}

	/** "Настройки": vibration (row 4) is switched on and kept in the settings record when leaving. */
	@Test
	public void b_settings() throws Exception {
		BattleMenu menu = system(3);
		Phone.press(Phone.FIRE);
		assertEquals(0, menu.selected);
		// Three downs reach row 4, which is index 3 in options.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		int vibration = engine.options[3];
		Phone.press(Phone.RIGHT);
		assertEquals(1 - vibration, engine.options[3]);
		// The sound object follows the option at once, not only after leaving.
		assertEquals(vibration == 0, engine.sound.vibrationEnabled);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(-1, menu.selected);
		// Leaving wrote the settings record, whose byte 3 holds vibration.
		byte[] record = SaveData.decrypt(SaveData.loadRecords("twosword.mcf", -1, -1));
		assertEquals(1 - vibration, record[3]);
		MenuTestSteps.close();
	}

	/** "Сохранить" writes archive 1 over three frames and says "Игра сохранена.". */
	@Test
	public void c_save() {
		// Item 1 adds gold, so the save holds 777 more.
		engine.addItem(1, 777, 0, false, 0);
		// Archive 1 is index 0.
		assertFalse(engine.hasSave(0));
		BattleMenu menu = system(1);
		Phone.press(Phone.FIRE);
		Phone.waitFor("\"Игра сохранена.\"", new Phone.Condition() {
			public boolean holds() {
				return engine.messageBox == 0;
			}
		});
		assertEquals("Игра сохранена.", engine.messages[0]);
		assertEquals(-1, menu.selected);
		assertTrue(engine.hasSave(0));
		Phone.press(Phone.FIRE);
		MenuTestSteps.close();
	}

	/** "Главное меню" asks ("Нет" stays), "Да" goes to the title; Continue brings the saved gold back. */
	@Test
	public void d_mainMenuThenContinue() {
		// The saved amount. The 100 added next is never saved, so Continue must bring back this
		// value.
		int gold = engine.gold;
		engine.addItem(1, 100, 0, false, 0);
		BattleMenu menu = system(4);
		Phone.press(Phone.FIRE);
		assertEquals("Выйти в главное", engine.messages[0]);
		// "Нет" is highlighted, and fire on it keeps the menu open (state 2).
		assertEquals(2, engine.messageBox);
		Phone.press(Phone.FIRE);
		assertEquals(2, scene.state);
		// Fire asks again, and left highlights "Да".
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the title menu", new Phone.Condition() {
			public boolean holds() {
				return engine.screenState == 6 && engine.loadProgress == -1 && engine.titleScene != null && !engine.titleScene.introPlaying;
			}
		});
		// Leaving to the title drops the game scene.
		assertNull(engine.gameScene);

		TitleTest.choose(engine.titleScene, TitleTest.CONTINUE);
		Phone.press(Phone.FIRE);
		GameCanvas again = Phone.toPlay();
		assertEquals(gold, engine.gold);
		assertEquals(103, engine.currentMap);
		assertEquals(scene.player.tileX, again.player.tileX);
	}
}
