package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** A game saved from play comes back after a restart of the MIDlet. */
public class SaveTest {

	/** Save twice from play, restart; the cursor is on Continue, archive 1 shows the hero; Continue brings all back. */
	@Test
	public void aGameSavedFromPlayComesBackWithContinueAfterARestart() throws Exception {
		GameCanvas scene = Phone.newGame();
		saveFromTheMenu();
		// Down moves the hero below the spawn row 14, so the second save holds a different
		// position from the first.
		Phone.press(Phone.DOWN);
		Phone.sleep(400);
		assertTrue(scene.player.tileY > 14);
		GameCanvas2 first = Phone.engine();
		// Set directly so the saved game differs from a new game in gold, bag and quest items.
		first.gold = 1234;
		first.bagIds[0] = 2;
		first.bagCounts[0] = 5;
		first.questIds[0] = 4;
		first.questCounts[0] = 3;
		saveFromTheMenu();
		// The whole state as one string, so any field Continue fails to restore shows in the
		// comparison.
		String saved = snapshot(scene);

		// The restart keeps the emulator's record store, and with it the save.
		final TitleAnim title = restartToTitle();
		GameCanvas2 engine = Phone.engine();
		Phone.waitFor("the cursor on Continue", new Phone.Condition() {
			public boolean holds() {
				return title.selectedItem == TitleTest.CONTINUE;
			}
		});
		// Header 0 marks archive 1 as used. Header 4 holds the saved level.
		assertEquals(1, engine.slotHeaders[0]);
		assertEquals(scene.player.level, engine.slotHeaders[4]);
		TitleTest.choose(title, TitleTest.ARCHIVES);
		Phone.press(Phone.FIRE);
		assertTrue(title.archiveOpen);
		// The archive view shows the hero's level, still 1.
		assertEquals("Уровень 1", engine.itemTable.labels[1]);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(title.archiveOpen);
		// Back closes only the archive view and stays on the archives entry.
		assertEquals(TitleAnim.STATE_ARCHIVES, title.menuState);
		Phone.press(Phone.RIGHT_SOFT);

		TitleTest.choose(title, TitleTest.CONTINUE);
		assertEquals(TitleAnim.STATE_CONTINUE, title.menuState);
		Phone.press(Phone.FIRE);
		GameCanvas again = Phone.toPlay();
		// Continue builds a new scene instead of reusing the old one.
		assertFalse(again == scene);
		assertEquals(saved, snapshot(again));
		assertEquals(1234, engine.gold);
	}

	/** A new game on an occupied archive asks (Да/Нет, "Нет" first); "Нет" keeps it, "Да" empties it and starts. */
	@Test
	public void aNewGameOnAnOccupiedArchiveAsksFirst() throws Exception {
		Phone.newGame();
		saveFromTheMenu();
		TitleAnim title = restartToTitle();
		GameCanvas2 engine = Phone.engine();
		TitleTest.choose(title, TitleTest.NEW);
		Phone.press(Phone.FIRE);
		// Archive 1 is occupied, and box 2 means "Нет" is highlighted.
		assertEquals(2, engine.messageBox);
		assertEquals("Ячейка занята.", engine.messages[0]);
		// Fire on "Нет" keeps the save and stays on New.
		Phone.press(Phone.FIRE);
		assertEquals(-1, engine.messageBox);
		assertEquals(TitleAnim.STATE_NEW, title.menuState);
		assertTrue(engine.hasSave(0));
		// Fire asks again, left highlights "Да", and fire empties the archive before starting.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		assertEquals(1, engine.messageBox);
		Phone.press(Phone.FIRE);
		assertFalse(engine.hasSave(0));
		GameCanvas scene = Phone.toPlay();
		assertEquals(103, engine.currentMap);
		// A fresh game starts on row 14, unlike the saved one further down.
		assertEquals(14, scene.player.tileY);
	}

	/** In free play: the menu (left soft key), its last page "Система", "Сохранить"; waits for "Игра сохранена." and closes. */
	private static void saveFromTheMenu() {
		final GameCanvas2 engine = Phone.engine();
		final GameCanvas scene = engine.gameScene;
		// A box left open would swallow the left soft key, so fire closes it first. Up to 20 tries
		// until the menu shows (state 2).
		for (int i = 0; i < 20 && scene.state != 2; i++) {
			Phone.press(engine.messageBox > -1 ? Phone.FIRE : Phone.LEFT_SOFT);
			Phone.sleep(200);
		}
		// Five rights from the mode row reach "Система", the last page.
		for (int i = 0; i < 5; i++) {
			Phone.press(Phone.RIGHT);
		}
		// The first fire opens "Система". The second takes its first item, "Сохранить".
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor("\"Игра сохранена.\"", new Phone.Condition() {
			public boolean holds() {
				return engine.messageBox == 0 && "Игра сохранена.".equals(engine.messages[0]);
			}
		});
		Phone.press(Phone.FIRE);
		// One back leaves "Система", the next closes the menu.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("free play", new Phone.Condition() {
			public boolean holds() {
				return scene.state == 1 && engine.messageBox == -1;
			}
		});
	}

	private static String snapshot(GameCanvas scene) {
		// Reads the engine that owns this scene, which stays right after a restart replaces
		// Phone.engine().
		GameCanvas2 engine = scene.game;
		return "map " + engine.currentMap + " at " + scene.player.tileX + "," + scene.player.tileY + " hp " + scene.player.hp + "/"
				+ scene.player.maxHp + " level " + scene.player.level + " stats " + Arrays.deepToString(scene.stats) + " skills "
				+ Arrays.toString(scene.skillLevels) + " gold " + engine.gold + " items " + Arrays.toString(engine.bagIds)
				+ Arrays.toString(engine.bagCounts) + Arrays.toString(engine.bagBonusCodes) + " bag " + Arrays.toString(engine.questIds)
				+ Arrays.toString(engine.questCounts);
	}

	/** Restarts the MIDlet, answers the sound question "Нет" and waits for the title menu. */
	private static TitleAnim restartToTitle() throws Exception {
		final GameCanvas2 engine = restart().engine;
		final int introStep = Phone.privateInt(engine, "introStep");
		Phone.waitFor("the sound question", new Phone.Condition() {
			public boolean holds() {
				return engine.screenState == 0 && Phone.privateInt(engine, "introTicks") >= introStep;
			}
		});
		Phone.press(Phone.RIGHT_SOFT);
		return TitleTest.waitForMenu();
	}

	/**
	 * Restarts the game in the same emulator, as the phone does: MicroEmulator destroys the running MIDlet and starts
	 * a new one; its memory record store keeps the records.
	 */
	static BehindCheck restart() throws Exception {
		// Common's instance and startMidlet are private, so reflection reaches them.
		java.lang.reflect.Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Method start = Common.class.getDeclaredMethod("startMidlet", new Class[] { Class.class, MIDletAccess.class });
		start.setAccessible(true);
		// Cleared first, so the wait below sees the new MIDlet and not the old one.
		BehindCheck.running = null;
		start.invoke(instance.get(null), new Object[] { BehindCheck.class, MIDletBridge.getMIDletAccess() });
		Phone.waitFor("the game to start again", new Phone.Condition() {
			public boolean holds() {
				return BehindCheck.running != null;
			}
		});
		return BehindCheck.running;
	}
}
