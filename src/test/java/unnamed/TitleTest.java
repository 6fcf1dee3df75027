package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The title menu and what its items open. */
public class TitleTest {

	/**
	 * Cursor indices of the title items; the other indices are not used here.
	 */
	static final int NEW = 0, CONTINUE = 1, ARCHIVES = 3, SETTINGS = 4, HELP = 5, EXIT = 7;

	/** With sound on, the title loads, plays its animation and music; the cursor starts on "Новая игра" (no save). */
	@Test
	public void titleLoadsAnimatesAndPlaysMusic() throws Exception {
		Phone.answerSound(true);
		final GameCanvas2 engine = Phone.engine();
		Phone.waitFor("the title's loading bar", new Phone.Condition() {
			public boolean holds() {
				// Screen 5 with loadProgress above -1 is the loading bar. The menu counts as ready
				// only once it is back at -1.
				return engine.screenState == 5 && engine.loadProgress > -1;
			}
		});
		final TitleAnim title = waitForMenu();
		assertEquals(0, title.selectedItem);
		// One animation value is taken so a later change shows the animation runs.
		int frame = title.animStates[1][4];
		Phone.waitFor("the title animation to move", new Phone.Condition() {
			public boolean holds() {
				return title.animStates[1][4] != frame;
			}
		});
		Player music = (Player) field(engine.sound, "musicPlayer");
		assertEquals(Player.STARTED, music.getState());
	}

	/** Continue on an empty archive gives the "empty" box with "Ок" only; fire closes it. */
	@Test
	public void continueOnAnEmptyArchiveSaysItIsEmpty() {
		TitleAnim title = Phone.toTitle();
		GameCanvas2 engine = Phone.engine();
		choose(title, CONTINUE);
		assertEquals(TitleAnim.STATE_CONTINUE, title.menuState);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(0, engine.messageBox);
		assertEquals("Сохранение пусто.", engine.messages[0]);
		// The box has a single line, and the empty second line ends it.
		assertEquals("", engine.messages[1]);
		Phone.press(Phone.FIRE);
		assertEquals(-1, engine.messageBox);
		assertEquals(TitleAnim.STATE_CONTINUE, title.menuState);
		// Closing the box leaves the continue screen open on the title.
		assertEquals(5, engine.screenState);
	}

	/** The archive overview turns through archives 1-3 with left/right; empty ones have no header. */
	@Test
	public void archiveOverviewTurnsThroughTheThreeArchives() {
		TitleAnim title = Phone.toTitle();
		GameCanvas2 engine = Phone.engine();
		choose(title, ARCHIVES);
		assertEquals(TitleAnim.STATE_ARCHIVES, title.menuState);
		assertEquals(0, engine.overlayIndex);
		// LEFT from archive 0 wraps to archive 2.
		Phone.press(Phone.LEFT);
		assertEquals(2, engine.overlayIndex);
		// Each archive has 8 header bytes; a first byte of 0 marks archive 2 empty.
		assertEquals(0, engine.slotHeaders[2 * 8]);
		Phone.press(Phone.RIGHT);
		// Two RIGHTs go from 2 through 0 to 1.
		Phone.press(Phone.RIGHT);
		assertEquals(1, engine.overlayIndex);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(TitleAnim.STATE_MENU, title.menuState);
	}

	/** Help pages turn (wrapping past 7), page 6 asks the phone to open the site on key 1, the soft key closes. */
	@Test
	public void helpPagesTurnAndPageSixOpensTheSite() {
		final List<String> requests = new ArrayList<String>();
		// The platform request appears as an emulator message. The list is locked both where it is
		// filled and where it is read.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				synchronized (requests) {
					requests.add(text);
				}
			}
		});
		TitleAnim title = Phone.toTitle();
		GameCanvas2 engine = Phone.engine();
		choose(title, HELP);
		assertEquals(TitleAnim.STATE_HELP, title.menuState);
		assertEquals("Управление", engine.itemTable.title);
		Phone.press(Phone.LEFT);
		// LEFT from the first page wraps to page 7, and one more LEFT reaches page 6.
		assertEquals(7, engine.overlayIndex);
		assertEquals("Сохранение", engine.itemTable.title);
		Phone.press(Phone.LEFT);
		assertEquals("Укрепление", engine.itemTable.title);
		// Key '1' works on page 6. The check matches the emulator's exact message text.
		Phone.press('1');
		Phone.waitFor("the phone to be asked to open the site", new Phone.Condition() {
			public boolean holds() {
				synchronized (requests) {
					return requests.contains("MIDlet requests that the device handle the following URL: http://s.publisher.example/");
				}
			}
		});
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(TitleAnim.STATE_MENU, title.menuState);
		// overlayIndex is -1 once help is closed.
		assertEquals(-1, engine.overlayIndex);
	}

	/** "Выход" asks with Да/Нет ("Нет" first); "Да" ends the MIDlet and its game thread. */
	@Test
	public void exitAsksAndEndsTheMidlet() throws Exception {
		TitleAnim title = Phone.toTitle();
		BehindCheck midlet = BehindCheck.running;
		GameCanvas2 engine = Phone.engine();
		// The thread is kept here because exiting clears gameThread.
		Thread thread = engine.gameThread;
		choose(title, EXIT);
		assertEquals(2, engine.messageBox);
		assertEquals("Выйти из игры?", engine.messages[0]);
		// Box 2 has "Нет" selected; LEFT moves to "Да" as box 1.
		Phone.press(Phone.LEFT);
		assertEquals(1, engine.messageBox);
		Phone.press(Phone.FIRE);
		// The game thread gets up to 5 s to end.
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertNull(engine.gameThread);
		assertNotEquals(midlet, MIDletBridge.getCurrentMIDlet());
		// Once the MIDlet ends, the emulator shows its launcher.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
	}

	/**
	 * The menu is ready when the screen is 5 or 6, loading is done at -1, the scene exists and its
	 * intro has finished.
	 */
	static TitleAnim waitForMenu() {
		final GameCanvas2 engine = Phone.engine();
		Phone.waitFor("the title menu", new Phone.Condition() {
			public boolean holds() {
				return (engine.screenState == 5 || engine.screenState == 6) && engine.loadProgress == -1 && engine.titleScene != null
						&& !engine.titleScene.introPlaying;
			}
		});
		return engine.titleScene;
	}

	/** Moves the title cursor down to the item and presses fire. */
	static void choose(TitleAnim title, int item) {
		// Only DOWN presses are used to reach the item.
		while (title.selectedItem != item) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	/**
	 * Reads a non-public field by reflection. It must be declared on the owner's own class, not
	 * inherited.
	 */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
