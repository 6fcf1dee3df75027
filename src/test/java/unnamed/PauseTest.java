package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Another screen taking the display (a call) hides the game, a minimised window pauses the MIDlet: music and play
 * stop; back, free play shows the pause screen and the right soft key returns to play with the music.
 */
public class PauseTest {

	static GameCanvas scene;
	static GameCanvas2 engine;
	static Player music;

	@BeforeClass
	public static void playWithMusic() throws Exception {
		// "Да" turns sound on, so the map's music plays.
		Phone.answerSound(true);
		engine = Phone.engine();
		TitleTest.waitForMenu();
		// From the title menu, two fires start a new game, as in Phone.newGame.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		scene = Phone.toPlay();
		// The player is private in the sound object, so reflection reads it.
		music = (Player) TitleTest.field(engine.sound, "musicPlayer");
	}

	@Test
	public void hidingStopsTheMusicAndShowingResumesToThePauseScreen() {
		waitForMusic();
		final Display display = Display.getDisplay(BehindCheck.running);
		display.setCurrent(new Form("Входящий вызов"));
		Phone.waitFor("the game to be hidden", new Phone.Condition() {
			public boolean holds() {
				return BehindCheck.running.hidden;
			}
		});
		// Gives the stop time to reach the player before its state is checked.
		Phone.sleep(300);
		assertNotEquals(Player.STARTED, music.getState());
		// While hidden the scene stays in free play. The pause screen comes only on return.
		assertEquals(1, scene.state);
		display.setCurrent(engine);
		Phone.waitFor("the game to be shown again", new Phone.Condition() {
			public boolean holds() {
				return !BehindCheck.running.hidden;
			}
		});
		backToPlayFromThePauseScreen();
	}

	/** As MicroEmulator's window does on minimise and restore. */
	@Test
	public void pausingStopsTheMusicAndThePlayAndStartingResumesToThePauseScreen() throws Exception {
		waitForMusic();
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
		// No frame is drawn during the 500 ms pause.
		int frames = engine.paintCount;
		Phone.sleep(500);
		assertEquals(frames, engine.paintCount);
		assertNotEquals(Player.STARTED, music.getState());
		assertEquals(1, scene.state);
		MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).startApp();
		backToPlayFromThePauseScreen();
	}

	static void backToPlayFromThePauseScreen() {
		// Resuming reaches the pause screen over frames.
		Phone.sleep(500);
		assertEquals(4, scene.state);
		// Music stays off until the player leaves the pause screen.
		assertTrue(engine.sound.paused);
		assertNotEquals(Player.STARTED, music.getState());
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, scene.state);
		waitForMusic();
	}

	static void waitForMusic() {
		Phone.waitFor("the map's music", new Phone.Condition() {
			public boolean holds() {
				return music.getState() == Player.STARTED;
			}
		});
	}
}
